/*
 * Holds a reply made of an int status, a text message and a list of goods items. Each item is a
 * plain bean of text fields, read and written through getter and setter pairs. Nothing is checked
 * or derived: each value is whatever its setter last received, and unset fields stay null, or 0
 * for status.
 */
package com.norridor.cheapclub.mineManager.model;

import java.util.List;

/**
 * Goods of an upgrade package.
 */
public class UpgradeDetailsModel {

    private int status;
    private String message;
    /**
     * Null until setData is called; getData hands back this same list, so changes made through it
     * change the model.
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
         * Price is kept as text, so a caller doing arithmetic must parse it and deal with null or
         * non-numeric values.
         */
        private String GoodPrice;
        private String MainTitle;
        private String smallimg;
        /**
         * Tags sit in three fixed slots rather than a list, so a fourth tag has nowhere to go and
         * any unused slot stays null.
         */
        private String tag1;
        private String tag2;
        private String tag3;
        private String webaddr;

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

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getTag1() {
            return tag1;
        }

        public void setTag1(String tag1) {
            this.tag1 = tag1;
        }

        public String getTag2() {
            return tag2;
        }

        public void setTag2(String tag2) {
            this.tag2 = tag2;
        }

        public String getTag3() {
            return tag3;
        }

        public void setTag3(String tag3) {
            this.tag3 = tag3;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
