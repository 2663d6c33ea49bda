/*
 * Holds a list reply whose items pair a PayType value with a PayErWeiMa value, both as text and
 * stored unchanged.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.util.List;

/**
 * Pay type of the platform and its QR code image.
 */
public class PaymentTypeModel {

    private int status;
    private String message;
    /**
     * Several items can arrive, and no lookup exists here, so a caller wanting a given PayType
     * must search the list itself.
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
         * Only text is stored here, not an image; any decoding or loading happens outside this
         * class.
         */
        private String PayErWeiMa;
        private String PayType;

        public String getPayErWeiMa() {
            return PayErWeiMa;
        }

        public void setPayErWeiMa(String PayErWeiMa) {
            this.PayErWeiMa = PayErWeiMa;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }
    }
}
