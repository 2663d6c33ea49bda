/*
 * Holds a list reply of record rows, each holding only a creation date and a description, both as
 * text.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.util.List;

/**
 * Contribution records of the user.
 */
public class PromoteIncomeRecordModel {

    private int status;
    private String message;
    /**
     * getData returns this list itself, not a copy.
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

        /**
         * The date is a plain string, so sorting rows by it compares text, which matches time
         * order only if every value uses the same fixed-width format.
         */
        private String F_CreateDate;
        private String F_Description;

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getF_Description() {
            return F_Description;
        }

        public void setF_Description(String F_Description) {
            this.F_Description = F_Description;
        }
    }
}
