/*
 * Holds a reply whose items describe one order: Code, creation and modify dates, HBnum, payMoney,
 * Phone, QR_code, Status and Type, all as text and stored unchanged.
 */
package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * Detail of one 鸿包 exchange order.
 */
public class ExchangeOrderDetailsModel {

    private int status;
    private String message;
    /**
     * The detail arrives as a list even for one order, so readers should check that it is non-null
     * and non-empty before taking index 0.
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

    public static class DataBean {

        private String Code;
        private String F_CreateDate;
        private String F_ModifyDate;
        private String HBnum;
        private String payMoney;
        private String Phone;
        /**
         * QR_code is held as a plain string; nothing here renders or validates it.
         */
        private String QR_code;
        /**
         * This String Status is separate from the reply's int status, though both are read through
         * getStatus. Which one a call reads depends on whether it is made on the model or on an
         * item, and no set of values is enforced for this one.
         */
        private String Status;
        /**
         * Type, like Status, is free text with no allowed values enforced.
         */
        private String Type;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getF_ModifyDate() {
            return F_ModifyDate;
        }

        public void setF_ModifyDate(String F_ModifyDate) {
            this.F_ModifyDate = F_ModifyDate;
        }

        public String getHBnum() {
            return HBnum;
        }

        public void setHBnum(String HBnum) {
            this.HBnum = HBnum;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getQR_code() {
            return QR_code;
        }

        public void setQR_code(String QR_code) {
            this.QR_code = QR_code;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
