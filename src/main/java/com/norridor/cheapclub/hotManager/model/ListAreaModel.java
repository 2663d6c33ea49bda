/*
 * Holds a reply of status, message and a list of district entries, each with one name string; it
 * only stores and returns values, so nothing trims, checks or converts them.
 */
package com.norridor.cheapclub.hotManager.model;

import java.util.List;

/**
 * Districts (qu) of a city, for the area filter.
 */
public class ListAreaModel {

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
         * Null until set, and passed back unchanged, so an empty or missing name reaches the
         * caller as is.
         */
        private String quName;

        public String getQuName() {
            return quName;
        }

        public void setQuName(String quName) {
            this.quName = quName;
        }
    }
}
