/*
 * Holds a list reply of payment rows, each with the shop's name, address and mendianImg, an
 * orderID, an OrderCode and an OrderDate, plus three amounts: orderMoney, payHB and payMoney. All
 * values are text, set and returned unchanged, with no totals computed.
 */
package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * Payments made to shops.
 */
public class PaymentRecordModel {

    private int status;
    private String message;
    /**
     * Null until set; getData returns this list itself, so sorting or filtering it in place
     * changes the model.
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

        private String mendianImg;
        private String OrderCode;
        /**
         * OrderDate is a string, so sorting by it compares text, which follows time order only if
         * all values share one fixed-width format.
         */
        private String OrderDate;
        /**
         * orderID and OrderCode are separate strings with no link enforced here, so code must read
         * the one it needs rather than treat them as interchangeable.
         */
        private String orderID;
        /**
         * No rule here makes payHB and payMoney add up to orderMoney. A screen that needs such a
         * check must parse all three and do it, handling null and non-numeric text.
         */
        private String orderMoney;
        private String payHB;
        private String payMoney;
        private String shopAddr;
        private String shopName;

        public String getMendianImg() {
            return mendianImg;
        }

        public void setMendianImg(String mendianImg) {
            this.mendianImg = mendianImg;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String OrderDate) {
            this.OrderDate = OrderDate;
        }

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public String getPayHB() {
            return payHB;
        }

        public void setPayHB(String payHB) {
            this.payHB = payHB;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getShopAddr() {
            return shopAddr;
        }

        public void setShopAddr(String shopAddr) {
            this.shopAddr = shopAddr;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }
}
