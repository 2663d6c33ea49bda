/*
 * Carries one reply of the phone group-buy list: an int status, a message and a list of DataBean
 * entries with String prices, times, head counts, titles, an image and three tags. DataBean is
 * Serializable so a single entry can be stored by itself. No field is parsed or checked here;
 * getters return what the setters stored.
 */
package com.norridor.cheapclub.homeManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Phone group-buy list. An item is saved in the preferences as "PinPhoneBean".
 */
public class AdvPhoneListModel implements Serializable {

    /**
     * Defaults to 0 when never set, so a missing status reads the same as a status of 0.
     */
    private int status;
    private String message;
    /**
     * getData returns the stored list itself, not a copy, and null until setData runs; check for
     * null and emptiness before picking an entry.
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
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * removing a field changes it, and an entry Java-serialized before the change fails to read
     * back with InvalidClassException.
     */
    public static class DataBean implements Serializable {

        /**
         * GoodPrice and GroupPrice are text: compared as strings, "100".compareTo("99") is
         * negative, so they must be parsed before any price comparison.
         */
        private String GoodPrice;
        private String GoodsID;
        /**
         * The time format of GroupEndTime and GroupStartTime is not fixed here; any parser must
         * match what the server sends.
         */
        private String GroupEndTime;
        /**
         * GroupPersons and JointNums are text counts; a remaining count, such as "5" and "3"
         * giving 2, must be parsed and computed by the caller.
         */
        private String GroupPersons;
        private String GroupPrice;
        private String GroupStartID;
        private String GroupStartTime;
        private String JointNums;
        private String MainTitle;
        private String smallimg;
        /**
         * tag1 to tag3 are three separate strings, not a list, and each may be null if never set.
         */
        private String tag1;
        private String tag2;
        private String tag3;

        public String getGoodPrice() {
            return GoodPrice;
        }

        public void setGoodPrice(String GoodPrice) {
            this.GoodPrice = GoodPrice;
        }

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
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

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public String getGroupStartTime() {
            return GroupStartTime;
        }

        public void setGroupStartTime(String GroupStartTime) {
            this.GroupStartTime = GroupStartTime;
        }

        public String getJointNums() {
            return JointNums;
        }

        public void setJointNums(String JointNums) {
            this.JointNums = JointNums;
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
    }
}
