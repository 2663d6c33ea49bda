/*
 * Models an order list reply: status, message and a list of order rows. A row carries ids,
 * shipping name and number, price, paid amount, quantity, shop and goods text, an image, a free
 * flag, a status code with its own display string, and a nested tag list. All values are strings
 * or lists kept exactly as set.
 */
package com.norridor.cheapclub.htpManager.model;

import java.util.List;

/**
 * HTP order list of the user.
 */
public class HtpOrderListModel {

    /**
     * Reads 0 when never set, being a primitive int.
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

    /**
     * Each row carries both an ID and a GroupStartID; they are separate fields and are set
     * independently.
     */
    public static class DataBean {

        private String ID;
        private String DeliverName;
        private String DeliverNum;
        /**
         * Price, amount and quantity are strings; arithmetic such as 3 times "4.50" giving 13.50
         * needs parsing first.
         */
        private String GoodPrice;
        private String GroupStartID;
        /**
         * Flag kept as a string; checking it means comparing text, for example with equals, since
         * no boolean is derived here.
         */
        private String IsFree;
        private String MainTitle;
        private String Nums;
        private String OrderCode;
        private String payMoney;
        private String shopName;
        /**
         * Image reference kept as given; an empty or null value reaches the caller unchanged.
         */
        private String smallimg;
        /**
         * Status and StatusStr are set independently, so nothing keeps the code and its display
         * string in step.
         */
        private String Status;
        private String StatusStr;
        /**
         * Null until set; TagBean rows each hold one string.
         */
        private List<TagBean> tag;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public String getIsFree() {
            return IsFree;
        }

        public void setIsFree(String IsFree) {
            this.IsFree = IsFree;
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

        /**
         * A distinct class from the tag row in HtpOrderDetailModel although the fields match, so a
         * list of one cannot be assigned to the other.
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
