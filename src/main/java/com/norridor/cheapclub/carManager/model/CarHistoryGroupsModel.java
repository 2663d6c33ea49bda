/*
 * Plain holder for a status, a message and a list of DataBean entries. Every entry field is a
 * String that is set and read through matching getters and setters, with no checks or conversion.
 */
package com.norridor.cheapclub.carManager.model;

import java.util.List;

/**
 * Reply of the 微拍购 history call: the past groups of a goods with their winning code, phone and
 * time.
 */
public class CarHistoryGroupsModel {

    /**
     * An int, so it reads 0 until set, while message and data stay null until set.
     */
    private int status;
    private String message;
    /**
     * getData hands back this list itself, so changes a caller makes show up in the bean.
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
     * Entries carry text only: ZhongJiangTime and the other values are kept exactly as given, so
     * any date or number use must parse them first.
     */
    public static class DataBean {

        private String GroupTitle;
        private String MainTitle;
        /**
         * Lower-case smallimg, unlike the other fields; its accessors are getSmallimg and
         * setSmallimg.
         */
        private String smallimg;
        private String ZhongJiangCode;
        private String ZhongJiangPhone;
        private String ZhongJiangTime;

        public String getGroupTitle() {
            return GroupTitle;
        }

        public void setGroupTitle(String GroupTitle) {
            this.GroupTitle = GroupTitle;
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

        public String getZhongJiangCode() {
            return ZhongJiangCode;
        }

        public void setZhongJiangCode(String ZhongJiangCode) {
            this.ZhongJiangCode = ZhongJiangCode;
        }

        public String getZhongJiangPhone() {
            return ZhongJiangPhone;
        }

        public void setZhongJiangPhone(String ZhongJiangPhone) {
            this.ZhongJiangPhone = ZhongJiangPhone;
        }

        public String getZhongJiangTime() {
            return ZhongJiangTime;
        }

        public void setZhongJiangTime(String ZhongJiangTime) {
            this.ZhongJiangTime = ZhongJiangTime;
        }
    }
}
