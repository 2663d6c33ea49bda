/*
 * Carries one reply of the hot and product goods list: an int status, a message and DataBean
 * entries with String prices, coupon dates, group times, head counts, shop coordinates, an image,
 * a tag list and three loose tags. DataBean and TagBean are Serializable, so one entry and its
 * tags can be serialized without the outer reply. The classes only store values; parsing and
 * checks fall to callers.
 */
package com.norridor.cheapclub.hotManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods list of the hot and product screens. An item is saved in the preferences as
 * "HotGoodsBean".
 */
public class HotGoodsListModel implements Serializable {

    /**
     * Defaults to 0 when never set, so a missing status reads as 0.
     */
    private int status;
    private String message;
    /**
     * getData returns the stored list itself, null until set; check for null and emptiness before
     * taking an entry.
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
     * No serialVersionUID is declared, so changing the field set changes the computed one and an
     * entry Java-serialized earlier fails to read back with InvalidClassException.
     */
    public static class DataBean implements Serializable {

        /**
         * ID is text and is not checked for emptiness here.
         */
        private String ID;
        private String addr;
        /**
         * Coupon dates use whatever format the server sends; parse them before comparing.
         */
        private String CouponEndDate;
        private String CouponStartDate;
        /**
         * GoodPrice and GroupPrice are text: "100".compareTo("99") is negative, so parse both
         * before comparing.
         */
        private String GoodPrice;
        /**
         * GroupEndTime is a string and must be parsed before any time arithmetic.
         */
        private String GroupEndTime;
        /**
         * GroupPersons is a text count; parsing throws NumberFormatException on non-numeric text.
         */
        private String GroupPersons;
        private String GroupPrice;
        private String MainTitle;
        /**
         * Coordinates are strings; Double.parseDouble throws NumberFormatException on bad text and
         * NullPointerException when never set.
         */
        private String shopLatitude;
        private String shopLongitude;
        private String smallimg;
        /**
         * The list given to setTag is stored as is; its runtime type must be Serializable, as
         * ArrayList is, for an entry to serialize.
         */
        private List<TagBean> tag;
        private String tag1;
        private String tag2;
        private String tag3;
        /**
         * TypeID is a string and is not matched against any set of types here.
         */
        private String TypeID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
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

        public String getGoodPrice() {
            return GoodPrice;
        }

        public void setGoodPrice(String GoodPrice) {
            this.GoodPrice = GoodPrice;
        }

        public String getGroupEndTime() {
            return GroupEndTime;
        }

        public void setGroupEndTime(String GroupEndTime) {
            this.GroupEndTime = GroupEndTime;
        }

        public String getGroupPersons() {
            return GroupPersons;
        }

        public void setGroupPersons(String GroupPersons) {
            this.GroupPersons = GroupPersons;
        }

        public String getGroupPrice() {
            return GroupPrice;
        }

        public void setGroupPrice(String GroupPrice) {
            this.GroupPrice = GroupPrice;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getShopLatitude() {
            return shopLatitude;
        }

        public void setShopLatitude(String shopLatitude) {
            this.shopLatitude = shopLatitude;
        }

        public String getShopLongitude() {
            return shopLongitude;
        }

        public void setShopLongitude(String shopLongitude) {
            this.shopLongitude = shopLongitude;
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

        public String getTypeID() {
            return TypeID;
        }

        public void setTypeID(String TypeID) {
            this.TypeID = TypeID;
        }

        /**
         * Holds one tag string and must stay Serializable because it is reached through
         * DataBean.tag when an entry is serialized.
         */
        public static class TagBean implements Serializable {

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
