/*
 * Holds a reply made of a status, a message and a list of DataBean entries, each with seven
 * Strings, among them Code, CouponCode, the start and end dates, payDate and WorkOrderPayment.
 * Values are stored and returned unchanged with no parsing or checks, and the class is not
 * Serializable.
 */
package com.norridor.cheapclub.foundManager.model;

import java.util.List;

/**
 * Detail of a bought e-voucher: its codes, validity and payment.
 */
public class VoucherDetailModel {

    private int status;
    private String message;
    /**
     * Null until set; getData returns this same list.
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

        /**
         * Code and CouponCode are two separate Strings with no link kept between them, so setting
         * one does not change the other.
         */
        private String Code;
        private String CouponCode;
        /**
         * Start and end dates are text; checking validity means parsing both, and either may be
         * null.
         */
        private String CouponEndDate;
        private String CouponStartDate;
        private String MainTitle;
        private String payDate;
        /**
         * Kept as text: a display can use it directly, but any arithmetic must parse it first.
         */
        private String WorkOrderPayment;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String CouponCode) {
            this.CouponCode = CouponCode;
        }

        public String getCouponEndDate() {
            return CouponEndDate;
        }

        public void setCouponEndDate(String CouponEndDate) {
            this.CouponEndDate = CouponEndDate;
        }

        public String getCouponStartDate() {
            return CouponStartDate;
        }

        public void setCouponStartDate(String CouponStartDate) {
            this.CouponStartDate = CouponStartDate;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getWorkOrderPayment() {
            return WorkOrderPayment;
        }

        public void setWorkOrderPayment(String WorkOrderPayment) {
            this.WorkOrderPayment = WorkOrderPayment;
        }
    }
}
