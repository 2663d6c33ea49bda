/*
 * Holds a reply whose items carry two text figures, LeiJi and YuE, stored unchanged.
 */
package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * 鸿包 balance and total of the user.
 */
public class BalanceModel {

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
         * No relation between LeiJi and YuE is checked here. Both are strings that must be parsed
         * before any comparison, and either stays null if never set.
         */
        private String LeiJi;
        private String YuE;

        public String getLeiJi() {
            return LeiJi;
        }

        public void setLeiJi(String LeiJi) {
            this.LeiJi = LeiJi;
        }

        public String getYuE() {
            return YuE;
        }

        public void setYuE(String YuE) {
            this.YuE = YuE;
        }
    }
}
