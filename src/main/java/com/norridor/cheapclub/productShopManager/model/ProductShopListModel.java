/*
 * Holds a decoded shop-list response: an int status, a message, and a list of shop records. Each
 * record carries plain string fields and a nested list of single-string tags. Every class here is
 * only getters and setters, with no validation or conversion. All three classes implement
 * Serializable, so a whole response can go through Java serialization as long as the lists put
 * into it are serializable too.
 */
package com.norridor.cheapclub.productShopManager.model;

import java.io.Serializable;
import java.util.List;

public class ProductShopListModel implements Serializable {

    /**
     * A status that is never set reads as 0, the default for an int field.
     */
    private int status;
    private String message;
    /**
     * Stays null until setData is called. The getter hands back this same list reference, so
     * callers that change it change this model.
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
     * One shop entry. Every field is a String, including the coordinates, so any numeric use needs
     * parsing and must handle null or empty values.
     */
    public static class DataBean implements Serializable{

        private String ID;
        private String shopName;
        private String shopTag1;
        private String shopTag2;
        private String shopTag3;
        private String mendianImg;
        private String shopLunboImg1;
        private String shopLunboImg2;
        private String shopLunboImg3;
        private String addr;
        private String shopTime;
        /**
         * Stored separately from shopHBBiLiStr. Nothing in this class derives one value from the
         * other, so each setter must be called on its own.
         */
        private String shopHBBiLi;
        private String shopHBBiLiStr;
        private String shopTelephone;
        /**
         * Kept as text, so a caller has to parse it before any distance or map calculation.
         */
        private String shopLongitude;
        private String shopLatitude;
        private String shopRemark;
        /**
         * Kept alongside the three fixed shopTag fields. The setters never sync the two forms, so
         * they can disagree.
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

        /**
         * Returns the stored list itself, so edits made through it change this record.
         */
        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Wraps a single string, so each entry in a tag list is an object with one tag field.
         */
        public static class TagBean implements Serializable{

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
