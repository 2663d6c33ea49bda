/*
 * Holds a group list response: an int status, a message and a list of DataBean rows. Each row
 * gives a group id, remaining and total person counts and the end time, plus the starter's avatar,
 * name, account and creation date. All row values are kept as strings, so callers parse counts and
 * dates themselves.
 */
package com.norridor.cheapclub.homeManager.model;

import java.io.Serializable;
import java.util.List;

public class GroupListModel implements Serializable {

    /**
     * Response status as an int; row fields carry no status of their own.
     */
    private int status;
    private String message;
    /**
     * getData returns the stored list itself, not a copy.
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
     * One row of the list. Unlike GroupDetailsModel.DataBean it has no participant list or tags,
     * only summary fields.
     */
    public static class DataBean {

        private String GroupStartID;
        /**
         * Stored as given; nothing here derives it from GroupPersons.
         */
        private String leaveNums;
        private String GroupPersons;
        private String GroupEndTime;
        /**
         * These F_ fields describe the user attached to the row, not the group itself.
         */
        private String F_HeadIcon;
        private String F_RealName;
        private String F_Account;
        private String F_CreateDate;

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getF_HeadIcon() {
            return F_HeadIcon;
        }

        public void setF_HeadIcon(String F_HeadIcon) {
            this.F_HeadIcon = F_HeadIcon;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }

        public String getLeaveNums() {
            return leaveNums;
        }

        public void setLeaveNums(String leaveNums) {
            this.leaveNums = leaveNums;
        }

        public String getGroupPersons() {
            return GroupPersons;
        }

        public void setGroupPersons(String GroupPersons) {
            this.GroupPersons = GroupPersons;
        }

        public String getGroupEndTime() {
            return GroupEndTime;
        }

        public void setGroupEndTime(String GroupEndTime) {
            this.GroupEndTime = GroupEndTime;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }
    }
}
