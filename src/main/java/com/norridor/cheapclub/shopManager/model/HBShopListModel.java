/*
 * Holds a status-and-message envelope around a list of shop records, with the same fields and
 * nested tag type as the detail model but as separate classes. Each class only stores and returns
 * values; no field is checked, converted or derived from another. Because the types are distinct,
 * an entry from one model cannot be assigned to the other, and moving data between them means
 * copying each field by hand. Serializable is implemented at every level, so a full instance can
 * be serialized.
 */
package com.norridor.cheapclub.shopManager.model;

import java.io.Serializable;
import java.util.List;

public class HBShopListModel implements Serializable {

    /**
     * Stays 0 until set, because Java zeroes int fields; an absent status in the source data reads
     * as 0.
     */
    private int status;
    private String message;
    /**
     * Null until setData runs; the setter keeps the given list itself, so the caller and this
     * object share one list.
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
     * Serializable so the entries can travel with the outer model; the field set matches
     * HBShopDetailsModel.DataBean, so adding a field to one leaves the other unchanged.
     */
    public static class DataBean implements Serializable {

        private String shopName;
        private String shopTag1;
        private String shopTag2;
        private String shopTag3;
        private String mendianImg;
        private String shopLunboImg1;
        private String shopLunboImg2;
        private String shopLunboImg3;
        private String addr;
        private String shopTelephone;
        /**
         * Opening hours, ratio values and remarks are all plain strings here; no format is
         * enforced.
         */
        private String shopTime;
        private String shopHBBiLi;
        private String shopHBBiLiStr;
        private String shopRemark;
        private String shopLongitude;
        private String shopLatitude;
        /**
         * Upper-case name kept in the accessors getID and setID.
         */
        private String ID;
        /**
         * A tag list that lives beside the three shopTag fields; the class never syncs the two.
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
         * Serializable is required here, since a DataBean's tag list is written out with it during
         * serialization.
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
