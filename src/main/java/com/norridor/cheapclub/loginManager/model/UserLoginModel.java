/*
 * Models a login reply: status, message and a list of account entries with account name, role id
 * and its display string, head icon, name, user id, invite code and three region fields.
 * Everything is a string set and read through plain accessors, so nothing checks that a reply
 * actually carries an entry.
 */
package com.norridor.cheapclub.loginManager.model;

import java.util.List;

/**
 * Reply of the login calls: the account data saved after a successful login.
 */
public class UserLoginModel {

    /**
     * Reads 0 when never set, so a reply missing this value cannot be told apart from one carrying
     * 0.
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
     * The list can hold zero or many entries; code that reads the account must check for null or
     * empty before taking the first one.
     */
    public static class DataBean {

        private String F_Account;
        /**
         * Role id and its display string are separate fields and can disagree; nothing here
         * derives one from the other.
         */
        private String F_GroupRoleId;
        private String F_GroupRoleIdStr;
        private String F_HeadIcon;
        private String F_RealName;
        /**
         * User id as a string; compare it with equals when matching it against a stored id.
         */
        private String F_UserId;
        private String InviteCode;
        /**
         * Qu, Sheng and Shi are set independently, so nothing keeps them consistent with each
         * other.
         */
        private String Qu;
        private String Sheng;
        private String Shi;

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getF_GroupRoleId() {
            return F_GroupRoleId;
        }

        public void setF_GroupRoleId(String F_GroupRoleId) {
            this.F_GroupRoleId = F_GroupRoleId;
        }

        public String getF_GroupRoleIdStr() {
            return F_GroupRoleIdStr;
        }

        public void setF_GroupRoleIdStr(String F_GroupRoleIdStr) {
            this.F_GroupRoleIdStr = F_GroupRoleIdStr;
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

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getInviteCode() {
            return InviteCode;
        }

        public void setInviteCode(String InviteCode) {
            this.InviteCode = InviteCode;
        }

        public String getQu() {
            return Qu;
        }

        public void setQu(String Qu) {
            this.Qu = Qu;
        }

        public String getSheng() {
            return Sheng;
        }

        public void setSheng(String Sheng) {
            this.Sheng = Sheng;
        }

        public String getShi() {
            return Shi;
        }

        public void setShi(String Shi) {
            this.Shi = Shi;
        }
    }
}
