/*
 * Holds a list reply of record rows, each with a creation date, a short description, an amount, a
 * memo and a type, all as text.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.util.List;

/**
 * Contribution and income records.
 */
public class ContributionRecordModel {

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
        private String F_DescriptionShort;
        /**
         * FenMoney is text, so any sum or comparison must parse it first and deal with null or
         * malformed values.
         */
        private String FenMoney;
        /**
         * TXMemo stays null when never set, so a view that displays it should guard for that.
         */
        private String TXMemo;
        /**
         * Type is free text with no set of allowed values enforced, so code that branches on it
         * must also handle unexpected values and null.
         */
        private String Type;

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getF_DescriptionShort() {
            return F_DescriptionShort;
        }

        public void setF_DescriptionShort(String F_DescriptionShort) {
            this.F_DescriptionShort = F_DescriptionShort;
        }

        public String getFenMoney() {
            return FenMoney;
        }

        public void setFenMoney(String FenMoney) {
            this.FenMoney = FenMoney;
        }

        public String getTXMemo() {
            return TXMemo;
        }

        public void setTXMemo(String TXMemo) {
            this.TXMemo = TXMemo;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
