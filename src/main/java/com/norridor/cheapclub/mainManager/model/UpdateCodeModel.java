/*
 * Holds the newest-version reply: a status code, a message and a list of DataBean entries, each
 * describing one APK release. Both classes are getter and setter beans with no logic. Both are
 * Serializable so that a DataBean can be put in an Intent. Values are stored exactly as set, with
 * no parsing or checks.
 */
package com.norridor.cheapclub.mainManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Newest app version. The DataBean goes to the update screens as the "UpdateBean" extra.
 */
public class UpdateCodeModel implements Serializable {

    private int status;
    private String message;
    /**
     * Null until set; readers must check for null and for an empty list before taking an entry.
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

    public static class DataBean implements Serializable {

        private String ApkPath;
        /**
         * The version number is a String, so comparing it with the installed version code needs
         * parsing first, and a non-numeric value makes that parsing throw.
         */
        private String ApkversionInt;
        private String ApkversionShow;
        /**
         * Held as a List so that several remark strings can be kept; null when never set.
         */
        private List<String> Remark;
        /**
         * A primitive boolean, unlike the other fields, so an entry that never had it set reads
         * false rather than null.
         */
        private boolean UpgradeType;
        private String Urla;

        public String getApkPath() {
            return ApkPath;
        }

        public void setApkPath(String ApkPath) {
            this.ApkPath = ApkPath;
        }

        public String getApkversionInt() {
            return ApkversionInt;
        }

        public void setApkversionInt(String ApkversionInt) {
            this.ApkversionInt = ApkversionInt;
        }

        public String getApkversionShow() {
            return ApkversionShow;
        }

        public void setApkversionShow(String ApkversionShow) {
            this.ApkversionShow = ApkversionShow;
        }

        public List<String> getRemark() {
            return Remark;
        }

        public void setRemark(List<String> Remark) {
            this.Remark = Remark;
        }

        public boolean isUpgradeType() {
            return UpgradeType;
        }

        public void setUpgradeType(boolean UpgradeType) {
            this.UpgradeType = UpgradeType;
        }

        public String getUrla() {
            return Urla;
        }

        public void setUrla(String Urla) {
            this.Urla = Urla;
        }
    }
}
