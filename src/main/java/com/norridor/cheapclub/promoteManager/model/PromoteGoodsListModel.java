/*
 * Holds one parsed list response for promoted goods: an integer status, a message and a list of
 * DataBean entries. Each entry carries an identifier, a main and a sub title, an image path and
 * three prices. Both classes are plain getter and setter beans that implement Serializable, so
 * instances can be put into Intent extras or Bundles.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.io.Serializable;
import java.util.List;

public class PromoteGoodsListModel implements Serializable {

    /**
     * Nothing here checks this value; callers decide which status values mean success.
     */
    private int status;
    private String message;
    /**
     * Null until set; getData returns the stored list reference itself, not a copy.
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
     * One promoted item; its field names are used exactly as they stand, including the capitalised
     * ones.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String MainTitle;
        private String SubTitle;
        /**
         * All three prices are kept as strings just as they were set, so any arithmetic on them
         * needs parsing first.
         */
        private String GoodPrice;
        private String smallimg;
        private String OldPrice;
        private String HBPrice;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getGoodPrice() {
            return GoodPrice;
        }

        public void setGoodPrice(String GoodPrice) {
            this.GoodPrice = GoodPrice;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getOldPrice() {
            return OldPrice;
        }

        public void setOldPrice(String OldPrice) {
            this.OldPrice = OldPrice;
        }

        public String getHBPrice() {
            return HBPrice;
        }

        public void setHBPrice(String HBPrice) {
            this.HBPrice = HBPrice;
        }
    }
}
