/*
 * Holds a list reply whose items each carry one text field, Sharemoney, which is set and returned
 * unchanged.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.util.List;

/**
 * Money earned by sharing.
 */
public class ShareMoneyModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A single amount arrives wrapped in a list, so readers take index 0 only after checking
         * that the list is non-null and non-empty; the value must be parsed before any arithmetic.
         */
        private String Sharemoney;

        public String getSharemoney() {
            return Sharemoney;
        }

        public void setSharemoney(String Sharemoney) {
            this.Sharemoney = Sharemoney;
        }
    }
}
