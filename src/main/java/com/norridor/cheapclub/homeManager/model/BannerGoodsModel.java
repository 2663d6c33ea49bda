/*
 * Carries one reply listing the goods behind a banner: an int status, a message and DataBean
 * entries with String prices, coupon dates, shop coordinates, an image and a list of TagBean tags.
 * DataBean and its nested TagBean are both Serializable, so an entry and its tags can be
 * serialized together without the outer reply. Nothing here converts or validates values.
 */
package com.norridor.cheapclub.homeManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods behind a banner. The first item is saved in the preferences as "BannerGoodsBean".
 */
public class BannerGoodsModel implements Serializable {

    /**
     * Defaults to 0 when never set, so an absent status is indistinguishable from 0.
     */
    private int status;
    private String message;
    /**
     * getData returns the stored list reference, null until set; taking the first item needs a
     * check for null and an empty list, or get(0) throws.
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
     * Serialization of an entry walks every field, including the tag list and each TagBean in it,
     * so every type reachable from here must stay Serializable.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String addr;
        /**
         * Coupon dates are plain strings whose format is not fixed here; compare them only after
         * parsing with the format the server sends.
         */
        private String CouponEndDate;
        private String CouponStartDate;
        private String GoodPrice;
        private String GroupCreateID;
        private String GroupPrice;
        private String MainTitle;
        /**
         * Coordinates are text; Double.parseDouble throws NumberFormatException on non-numeric
         * text and NullPointerException when the field was never set.
         */
        private String shopLatitude;
        private String shopLongitude;
        private String smallimg;
        /**
         * The list object given to setTag is stored as is; for an entry to serialize, that runtime
         * list must itself be Serializable, as ArrayList is.
         */
        private List<TagBean> tag;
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

        public String getGroupCreateID() {
            return GroupCreateID;
        }

        public void setGroupCreateID(String GroupCreateID) {
            this.GroupCreateID = GroupCreateID;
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

        public String getTypeID() {
            return TypeID;
        }

        public void setTypeID(String TypeID) {
            this.TypeID = TypeID;
        }

        /**
         * Holds one tag string; it must stay Serializable because it is reached through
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
