/*
 * Models a reply listing groups: status, message and entries each holding a group start id, an
 * image, a creation date and a success time. Dates and times are strings, stored and returned
 * without parsing.
 */
package com.norridor.cheapclub.htpManager.model;

import java.util.List;

/**
 * Past groups of a HTP goods.
 */
public class HtpGroupListModel {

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
     * Fields are set one by one, so an entry may hold some values and null in the rest.
     */
    public static class DataBean {

        private String F_CreateDate;
        private String GroupStartID;
        private String smallimg;
        /**
         * Being text, times sort only as strings; ordering entries by time needs parsing into a
         * date type first.
         */
        private String SuccessTime;

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getSuccessTime() {
            return SuccessTime;
        }

        public void setSuccessTime(String SuccessTime) {
            this.SuccessTime = SuccessTime;
        }
    }
}
