/*
 * Holds a status-and-message envelope around a list of order records that carry a user id, order
 * ids, shop display data and several amounts. The classes only store and return values, with no
 * checks or arithmetic. Every amount is kept as text, so totals or comparisons need parsing by the
 * caller.
 */
package com.norridor.cheapclub.shopManager.model;

import java.io.Serializable;
import java.util.List;

public class PayOrderModel implements Serializable {

    /**
     * Defaults to 0 until set, as Java does for int fields.
     */
    private int status;
    private String message;
    /**
     * Java serialization of this object succeeds only while data is null or empty, because
     * DataBean below does not implement Serializable.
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
         * Spelled like the F_UserId request key the task list fragment sends; getter and setter
         * keep the underscore.
         */
        private String F_UserId;
        private String orderID;
        /**
         * orderID and OrderCode are two separate strings; nothing here links one to the other.
         */
        private String OrderCode;
        private String shopName;
        private String mendianImg;
        private String shopAddr;
        /**
         * orderMoney, KeYongHB, payHB and payMoney are all strings; this class does no sums, so
         * any check between them must parse first.
         */
        private String orderMoney;
        private String KeYongHB;
        private String payHB;
        private String payMoney;

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getMendianImg() {
            return mendianImg;
        }

        public void setMendianImg(String mendianImg) {
            this.mendianImg = mendianImg;
        }

        public String getShopAddr() {
            return shopAddr;
        }

        public void setShopAddr(String shopAddr) {
            this.shopAddr = shopAddr;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public String getKeYongHB() {
            return KeYongHB;
        }

        public void setKeYongHB(String KeYongHB) {
            this.KeYongHB = KeYongHB;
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
    }
}
