/*
 * Holds a list reply of rows, each with a creation date, a description, an amount and a type, all
 * as text.
 */
package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * 鸿包 and profit records of the user.
 */
public class BalanceListModel {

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

        private String F_CreateDate;
        private String F_Description;
        /**
         * FenMoney is a string, so summing rows means parsing each value and choosing how to treat
         * null or bad text.
         */
        private String FenMoney;
        /**
         * No allowed values for Type are enforced, so code that groups rows by it should handle
         * unknown values and null. Compare from the constant side so that equals is never called
         * on null.
         */
        private String Type;

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getF_Description() {
            return F_Description;
        }

        public void setF_Description(String F_Description) {
            this.F_Description = F_Description;
        }

        public String getFenMoney() {
            return FenMoney;
        }

        public void setFenMoney(String FenMoney) {
            this.FenMoney = FenMoney;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
