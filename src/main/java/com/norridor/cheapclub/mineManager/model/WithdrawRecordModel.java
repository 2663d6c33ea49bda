/*
 * Holds a list reply of withdrawal rows, each giving a check time, a creation date and two money
 * amounts, all kept as text exactly as set.
 */
package com.norridor.cheapclub.mineManager.model;

import java.util.List;

/**
 * Withdrawal records of the user.
 */
public class WithdrawRecordModel {

    /**
     * Defaults to 0 when never set, so a 0 here cannot be told apart from a missing value.
     */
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

        private String CheckTime;
        private String F_CreateDate;
        /**
         * Both amounts are strings: showing them needs no parsing, but comparing or summing them
         * needs parsing first and a plan for null.
         */
        private String SJMoney;
        private String TXMoney;

        public String getCheckTime() {
            return CheckTime;
        }

        public void setCheckTime(String CheckTime) {
            this.CheckTime = CheckTime;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getSJMoney() {
            return SJMoney;
        }

        public void setSJMoney(String SJMoney) {
            this.SJMoney = SJMoney;
        }

        public String getTXMoney() {
            return TXMoney;
        }

        public void setTXMoney(String TXMoney) {
            this.TXMoney = TXMoney;
        }
    }
}
