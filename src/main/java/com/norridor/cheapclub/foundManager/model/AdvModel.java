/*
 * Reply holder with a status, a message and a list of DataBean entries that each keep a single
 * String, Img; it is not Serializable and does no checks.
 */
package com.norridor.cheapclub.foundManager.model;

import java.util.List;

/**
 * Advertisement images of the coupon tab.
 */
public class AdvModel {

    private int status;
    private String message;
    /**
     * Null until set, and getData returns this same list, so callers must handle null before
     * iterating.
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

        private String Img;

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }
    }
}
