/*
 * Holds a status-and-message envelope around a list of shop records, each made of text fields plus
 * a list of tags. Every class here is a plain holder: setters store exactly what they are given
 * and getters return it, with no checks, defaults or conversions. Numbers such as coordinates
 * arrive as strings, so any parsing is left to the caller. All three classes implement
 * Serializable, so a whole instance, entries and tags included, can go through Java serialization.
 */
package com.norridor.cheapclub.shopManager.model;

import java.io.Serializable;
import java.util.List;

public class HBShopDetailsModel implements Serializable {

    /**
     * Left at 0 until setStatus is called, since Java zeroes int fields; a missing status
     * therefore looks like 0, not like an error.
     */
    private int status;
    private String message;
    /**
     * Null until set, so callers must check before iterating; setData keeps the caller's list
     * reference, so later changes to that list show through here.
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
     * Like HBShopListModel.DataBean, this class implements Serializable, so the outer model can
     * be put into an Intent extra as Serializable together with its entries.
     */
    public static class DataBean implements Serializable {

        private String shopName;
        private String shopTag1;
        private String shopTag2;
        private String shopTag3;
        /**
         * A single image string, kept apart from the three numbered image fields below.
         */
        private String mendianImg;
        /**
         * Three fixed slots rather than a list; a fourth image has nowhere to go without adding a
         * field and its accessors.
         */
        private String shopLunboImg1;
        private String shopLunboImg2;
        private String shopLunboImg3;
        private String addr;
        private String shopTelephone;
        private String shopTime;
        /**
         * shopHBBiLi and shopHBBiLiStr are separate strings, and no code here derives one from the
         * other, so setting one leaves the other unchanged.
         */
        private String shopHBBiLi;
        private String shopHBBiLiStr;
        private String shopRemark;
        /**
         * Coordinates are held as text; a caller needing numbers must parse them and handle null
         * or malformed values itself.
         */
        private String shopLongitude;
        private String shopLatitude;
        /**
         * The one upper-case field; its accessors keep that spelling as getID and setID.
         */
        private String ID;
        /**
         * Held apart from shopTag1 to shopTag3; nothing here keeps the list and the three fields
         * in step.
         */
        private List<TagBean> tag;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopTag1() {
            return shopTag1;
        }

        public void setShopTag1(String shopTag1) {
            this.shopTag1 = shopTag1;
        }

        public String getShopTag2() {
            return shopTag2;
        }

        public void setShopTag2(String shopTag2) {
            this.shopTag2 = shopTag2;
        }

        public String getShopTag3() {
            return shopTag3;
        }

        public void setShopTag3(String shopTag3) {
            this.shopTag3 = shopTag3;
        }

        public String getMendianImg() {
            return mendianImg;
        }

        public void setMendianImg(String mendianImg) {
            this.mendianImg = mendianImg;
        }

        public String getShopLunboImg1() {
            return shopLunboImg1;
        }

        public void setShopLunboImg1(String shopLunboImg1) {
            this.shopLunboImg1 = shopLunboImg1;
        }

        public String getShopLunboImg2() {
            return shopLunboImg2;
        }

        public void setShopLunboImg2(String shopLunboImg2) {
            this.shopLunboImg2 = shopLunboImg2;
        }

        public String getShopLunboImg3() {
            return shopLunboImg3;
        }

        public void setShopLunboImg3(String shopLunboImg3) {
            this.shopLunboImg3 = shopLunboImg3;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getShopTime() {
            return shopTime;
        }

        public void setShopTime(String shopTime) {
            this.shopTime = shopTime;
        }

        public String getShopHBBiLi() {
            return shopHBBiLi;
        }

        public void setShopHBBiLi(String shopHBBiLi) {
            this.shopHBBiLi = shopHBBiLi;
        }

        public String getShopHBBiLiStr() {
            return shopHBBiLiStr;
        }

        public void setShopHBBiLiStr(String shopHBBiLiStr) {
            this.shopHBBiLiStr = shopHBBiLiStr;
        }

        public String getShopRemark() {
            return shopRemark;
        }

        public void setShopRemark(String shopRemark) {
            this.shopRemark = shopRemark;
        }

        public String getShopTelephone() {
            return shopTelephone;
        }

        public void setShopTelephone(String shopTelephone) {
            this.shopTelephone = shopTelephone;
        }

        public String getShopLongitude() {
            return shopLongitude;
        }

        public void setShopLongitude(String shopLongitude) {
            this.shopLongitude = shopLongitude;
        }

        public String getShopLatitude() {
            return shopLatitude;
        }

        public void setShopLatitude(String shopLatitude) {
            this.shopLatitude = shopLatitude;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Must stay Serializable: Java serialization of a DataBean whose tag list has entries
         * writes each TagBean too, and fails on any element that is not Serializable.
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
