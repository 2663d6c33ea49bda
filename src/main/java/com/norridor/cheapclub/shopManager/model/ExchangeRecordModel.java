/*
 * Holds a list reply of goods rows, each with ID, GoodPrice, MainTitle, OrderNums, payMoney,
 * shopName, smallimg and a list of tag objects. Every scalar is text, and each tag is an object
 * wrapping one string, so the data nests three levels: model, row, tag.
 */
package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * Goods bought with 鸿包.
 */
public class ExchangeRecordModel {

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

    public static class DataBean {

        private String ID;
        private String GoodPrice;
        private String MainTitle;
        /**
         * OrderNums is text: showing it as a count needs no parsing, but arithmetic on it does,
         * with null handled.
         */
        private String OrderNums;
        private String payMoney;
        private String shopName;
        private String smallimg;
        /**
         * Tags are a list of one-field objects rather than strings, so joining them for display
         * means calling getTag on each. The list can be null or empty, and both cases need
         * handling.
         */
        private List<TagBean> tag;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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

        public String getOrderNums() {
            return OrderNums;
        }

        public void setOrderNums(String OrderNums) {
            this.OrderNums = OrderNums;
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

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Static, so it has a real no-argument constructor and can be created without a DataBean
         * instance. It is a different type from HBShopModel's TagBean despite the same simple
         * name.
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
