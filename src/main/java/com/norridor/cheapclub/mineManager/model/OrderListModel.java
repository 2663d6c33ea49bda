/*
 * Holds the order-list reply: status, message and a list of DataBean entries, one per order, with
 * the fields a list row needs. Both are plain beans with no logic and no Serializable marker.
 * Values are stored exactly as set, all as Strings except the outer int status.
 */
package com.norridor.cheapclub.mineManager.model;

import java.util.List;

/**
 * Platform and merchant order list of the user.
 */
public class OrderListModel {

    private int status;
    private String message;
    /**
     * getData returns this same list, not a copy, so removing entries through it changes the
     * model; null until set.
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
     * Unlike OrderDetailModel.DataBean, it has an ID field and lacks the address, date and
     * review-reason fields. The two types cannot be assigned to each other.
     */
    public static class DataBean {

        /**
         * ID is a String, so compare it with equals rather than ==.
         */
        private String ID;
        private String CheckStatus;
        private String DeliverName;
        private String DeliverNum;
        /**
         * GoodPrice, PayHBMoney, payMoney and YuanMoney are Strings, and sorting them as text puts
         * "10" before "9", so parse them before comparing.
         */
        private String GoodPrice;
        private String MainTitle;
        /**
         * Nums is a String quantity, so "0" and an unset null are different values here.
         */
        private String Nums;
        private String OrderCode;
        private String OrderType;
        private String PayHBMoney;
        private String payMoney;
        private String shopName;
        private String smallimg;
        /**
         * Status and StatusStr are independent Strings; updating one leaves the other unchanged.
         */
        private String Status;
        private String StatusStr;
        /**
         * Null until set; check for null before iterating.
         */
        private List<TagBean> tag;
        private String YuanMoney;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCheckStatus() {
            return CheckStatus;
        }

        public void setCheckStatus(String CheckStatus) {
            this.CheckStatus = CheckStatus;
        }

        public String getDeliverName() {
            return DeliverName;
        }

        public void setDeliverName(String DeliverName) {
            this.DeliverName = DeliverName;
        }

        public String getDeliverNum() {
            return DeliverNum;
        }

        public void setDeliverNum(String DeliverNum) {
            this.DeliverNum = DeliverNum;
        }

        public String getGoodPrice() {
            return GoodPrice;
        }

        public void setGoodPrice(String GoodPrice) {
            this.GoodPrice = GoodPrice;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getNums() {
            return Nums;
        }

        public void setNums(String Nums) {
            this.Nums = Nums;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getOrderType() {
            return OrderType;
        }

        public void setOrderType(String OrderType) {
            this.OrderType = OrderType;
        }

        public String getPayHBMoney() {
            return PayHBMoney;
        }

        public void setPayHBMoney(String PayHBMoney) {
            this.PayHBMoney = PayHBMoney;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        /**
         * Returns this entry's String Status, which is separate from the outer model's int status.
         */
        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getStatusStr() {
            return StatusStr;
        }

        public void setStatusStr(String StatusStr) {
            this.StatusStr = StatusStr;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        public String getYuanMoney() {
            return YuanMoney;
        }

        public void setYuanMoney(String YuanMoney) {
            this.YuanMoney = YuanMoney;
        }

        /**
         * A separate TagBean type, not interchangeable with OrderDetailModel.DataBean.TagBean
         * despite holding the same single field.
         */
        public static class TagBean {

            private String tag;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
