/*
 * Carries a reply of status, message and a list whose entries each hold one group start id; the
 * class keeps whatever it is given and adds no checks.
 */
package com.norridor.cheapclub.htpManager.model;

import java.util.List;

/**
 * Reply that names the group a HTP goods can be joined in.
 */
public class GroupIdModel {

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

    public static class DataBean {

        /**
         * Kept as a string, so a caller that needs it as a number must parse it and handle null or
         * non-numeric text itself.
         */
        private String GroupStartID;

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }
    }
}
