/*
 * Carries one settings response: an int status, a message and a list of DataBean rows whose fields
 * are Strings with getters and setters. Unlike the other response models, neither class implements
 * Serializable, so an instance cannot be put into an Intent or Bundle as a Serializable. The class
 * holds data only. Amounts, rates and flags are kept as text, no field is checked against another,
 * and anything never set stays null, or 0 for the outer status.
 */
package com.norridor.cheapclub.mineManager.model;

import java.util.List;

/**
 * 提现设置模型
 */
public class WithdrawalSettingModel {

    /**
     * The outer status is an int, while the row's status field is a String. Each must be tested in
     * its own type.
     */
    private int status;
    private String message;
    /**
     * Null until set, and returned by reference from getData. Check for null and emptiness before
     * reading a row.
     */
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

    /**
     * Not Serializable. Adding this object to a Bundle or Intent as Serializable requires
     * implementing the interface here and in the outer class.
     */
    public static class DataBean {

        /**
         * Every field here is text, including the numeric-looking ones, so callers parse values
         * and handle null or malformed text before using them.
         */
        private String ID;
        private String TXWeekday;
        private String TXWeekdayStr;
        private String TXTimeSpan;
        private String TXTimeStr;
        /**
         * MinMoney and MaxMoney are stored separately, and nothing here checks that the minimum
         * does not exceed the maximum. A caller comparing an amount against them must parse all
         * three values.
         */
        private String MinMoney;
        private String MaxMoney;
        /**
         * TXSXF, TXSXFStr and TXSXFlv are set independently. No code here derives one from
         * another, so they can disagree if only some are updated.
         */
        private String TXSXF;
        private String TXSXFStr;
        private String TXSXFlv;
        /**
         * A String, unlike the int status of the outer class, so callers compare it as text.
         */
        private String status;
        private String CloseRemark;
        private String FreeTXE;
        private String DongShiFreeTXE;
        private String F_Description;
        private String LJMoney;
        private String DongShiFreeTXEStr;

        public String getF_Description() {
            return F_Description;
        }

        /**
         * The parameter name differs from the field only in letter case, so the field is assigned
         * without this.
         */
        public void setF_Description(String f_Description) {
            F_Description = f_Description;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMinMoney() {
            return MinMoney;
        }

        public void setMinMoney(String MinMoney) {
            this.MinMoney = MinMoney;
        }

        public String getMaxMoney() {
            return MaxMoney;
        }

        public void setMaxMoney(String MaxMoney) {
            this.MaxMoney = MaxMoney;
        }

        public String getTXWeekday() {
            return TXWeekday;
        }

        public void setTXWeekday(String TXWeekday) {
            this.TXWeekday = TXWeekday;
        }

        public String getTXWeekdayStr() {
            return TXWeekdayStr;
        }

        public void setTXWeekdayStr(String TXWeekdayStr) {
            this.TXWeekdayStr = TXWeekdayStr;
        }

        public String getTXTimeStr() {
            return TXTimeStr;
        }

        public void setTXTimeStr(String TXTimeStr) {
            this.TXTimeStr = TXTimeStr;
        }

        public String getLJMoney() {
            return LJMoney;
        }

        public void setLJMoney(String LJMoney) {
            this.LJMoney = LJMoney;
        }

        public String getTXTimeSpan() {
            return TXTimeSpan;
        }

        public void setTXTimeSpan(String TXTimeSpan) {
            this.TXTimeSpan = TXTimeSpan;
        }

        public String getTXSXF() {
            return TXSXF;
        }

        public void setTXSXF(String TXSXF) {
            this.TXSXF = TXSXF;
        }

        public String getTXSXFlv() {
            return TXSXFlv;
        }

        public void setTXSXFlv(String TXSXFlv) {
            this.TXSXFlv = TXSXFlv;
        }

        public String getTXSXFStr() {
            return TXSXFStr;
        }

        public void setTXSXFStr(String TXSXFStr) {
            this.TXSXFStr = TXSXFStr;
        }

        public String getCloseRemark() {
            return CloseRemark;
        }

        public void setCloseRemark(String CloseRemark) {
            this.CloseRemark = CloseRemark;
        }

        public String getDongShiFreeTXE() {
            return DongShiFreeTXE;
        }

        public void setDongShiFreeTXE(String DongShiFreeTXE) {
            this.DongShiFreeTXE = DongShiFreeTXE;
        }

        public String getDongShiFreeTXEStr() {
            return DongShiFreeTXEStr;
        }

        public void setDongShiFreeTXEStr(String DongShiFreeTXEStr) {
            this.DongShiFreeTXEStr = DongShiFreeTXEStr;
        }

        public String getFreeTXE() {
            return FreeTXE;
        }

        /**
         * Like every setter here, this stores the value as given, with no trimming, parsing or
         * null check.
         */
        public void setFreeTXE(String FreeTXE) {
            this.FreeTXE = FreeTXE;
        }
    }
}
