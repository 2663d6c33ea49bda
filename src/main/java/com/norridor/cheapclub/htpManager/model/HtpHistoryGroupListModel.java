/*
 * Models a reply of status, message and a list of entries that carry no fields, so the only thing
 * it can tell is how many entries came back.
 */
package com.norridor.cheapclub.htpManager.model;

import java.util.List;

/**
 * Past groups of a HTP goods, read only to tell whether there are any.
 */
public class HtpHistoryGroupListModel {

    private int status;
    private String message;
    /**
     * Null until set, so counting entries needs a null check before calling size().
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
     * No field is read: the caller only counts the entries.
     */
    public static class DataBean {

    }
}
