/*
 * Carries one reply of the garden and exchange list as an int status, a message and a list of
 * DataBean entries, each a flat set of String fields. The outer class and DataBean both implement
 * Serializable, so one entry can be serialized on its own, apart from the reply. Values are stored
 * and returned exactly as given, with no checks or conversion.
 */
package com.norridor.cheapclub.hbApplyManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 鸿包 garden and exchange list. An item goes to the exchange screens as the "ExchangeBean" extra.
 */
public class HBGardenListModel implements Serializable {

    /**
     * An int defaults to 0 when never set, so an absent status cannot be told apart from a status
     * of 0.
     */
    private int status;
    private String message;
    /**
     * getData hands back this same list reference, and null until setData runs; a caller taking an
     * item must check for null and for an empty list first.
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
     * Must stay Serializable because an entry is serialized apart from the outer model; every
     * field is a String, so a new field of a non-Serializable type would make Java serialization
     * throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String Id;
        private String Img;
        /**
         * Integral and Money are text, so any sum or comparison needs parsing, which throws
         * NumberFormatException on text such as "" or "abc".
         */
        private String Integral;
        private String Money;
        private String orderID;
        private String StoreAddr;
        private String StoreLatitude;
        private String StoreLongitude;
        private String Title;
        private String webaddr;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getIntegral() {
            return Integral;
        }

        public void setIntegral(String Integral) {
            this.Integral = Integral;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getStoreAddr() {
            return StoreAddr;
        }

        public void setStoreAddr(String StoreAddr) {
            this.StoreAddr = StoreAddr;
        }

        public String getStoreLatitude() {
            return StoreLatitude;
        }

        public void setStoreLatitude(String StoreLatitude) {
            this.StoreLatitude = StoreLatitude;
        }

        public String getStoreLongitude() {
            return StoreLongitude;
        }

        public void setStoreLongitude(String StoreLongitude) {
            this.StoreLongitude = StoreLongitude;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
