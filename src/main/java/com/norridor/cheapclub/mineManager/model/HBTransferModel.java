/*
 * Holds the reply to a phone-number lookup: status, message and a list of DataBean entries, each
 * one account that can receive the transfer. Both are plain beans with no logic. Unlike the list
 * models beside it, neither class is Serializable, so an instance cannot be placed in an Intent as
 * a Serializable extra.
 */
package com.norridor.cheapclub.mineManager.model;

import java.util.List;

/**
 * The user found by phone number, to transfer 鸿包 or contribution to.
 */
public class HBTransferModel {

    private int status;
    private String message;
    /**
     * Null until set; check for null and for an empty list before reading the first entry.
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

    public static class DataBean {

        private String F_Account;
        private String F_HeadIcon;
        private String F_RealName;
        /**
         * Kept as a String like the other fields; no conversion or check happens here.
         */
        private String ToUserID;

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

        public String getToUserID() {
            return ToUserID;
        }

        public void setToUserID(String ToUserID) {
            this.ToUserID = ToUserID;
        }
    }
}
