/*
 * Describes a goods list reply: a status code, a message and a list of goods entries with prices,
 * group sizes, titles, an image and a tag. Both the outer class and its entries implement
 * Serializable, so an entry can be written out with Java serialization and read back later. The
 * fields are plain strings with no checks.
 */
package com.norridor.cheapclub.htpManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * HTP goods list. An item is saved in the preferences as "HtpGoodsBean".
 */
public class HtpGoodsListModel implements Serializable {

    /**
     * Primitive, so it reads 0 when never set, while message and data read null.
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
     * Must stay Serializable on its own, because serializing an entry, or the outer object with
     * its list, fails with NotSerializableException otherwise. No serialVersionUID is declared, so
     * the runtime derives one from the class shape; adding, removing or renaming a field changes
     * it, and bytes saved before the change no longer read back.
     */
    public static class DataBean implements Serializable {

        private String ID;
        /**
         * Prices, counts and amounts here are all strings; any sum or comparison needs parsing
         * first, and null or non-numeric text must be handled by the caller.
         */
        private String GoodPrice;
        private String GroupPersons;
        private String GroupPrice;
        private String GroupStartID;
        private String GroupTeamSuccessNums;
        private String IsPubSortBuZhu;
        private String MainTitle;
        private String ReturnMoney;
        private String smallimg;
        private String tag1;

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

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public String getGroupTeamSuccessNums() {
            return GroupTeamSuccessNums;
        }

        public void setGroupTeamSuccessNums(String GroupTeamSuccessNums) {
            this.GroupTeamSuccessNums = GroupTeamSuccessNums;
        }

        public String getIsPubSortBuZhu() {
            return IsPubSortBuZhu;
        }

        public void setIsPubSortBuZhu(String IsPubSortBuZhu) {
            this.IsPubSortBuZhu = IsPubSortBuZhu;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getReturnMoney() {
            return ReturnMoney;
        }

        public void setReturnMoney(String ReturnMoney) {
            this.ReturnMoney = ReturnMoney;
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
    }
}
