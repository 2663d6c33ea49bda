/*
 * Holds a list reply of exchange items, each with an ID, an image, Integral, Money, orderID, a
 * title and webaddr, all as text. The outer model and each item are Serializable, so one item can
 * travel whole and be read back as a new object with the same values.
 */
package com.norridor.cheapclub.shopManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 鸿包 exchange records. An item goes to the exchange screens as the "ExchangeBean" extra.
 */
public class ExchangeHBListModel implements Serializable {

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

    /**
     * With no serialVersionUID declared, Java computes one from the class shape, so changing these
     * fields breaks reading items written by a build with the old shape.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String Img;
        private String Integral;
        private String Money;
        /**
         * orderID starts with a lower-case letter, unlike its neighbours. Renaming the field or
         * its accessor changes the property name a field- or bean-based mapper would bind, so
         * change both together.
         */
        private String orderID;
        private String Title;
        private String webaddr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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
