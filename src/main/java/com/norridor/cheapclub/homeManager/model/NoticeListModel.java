/*
 * Carries one reply of the notice list: an int status, a message and DataBean entries, each a
 * title and a web address. Values are returned exactly as set.
 */
package com.norridor.cheapclub.homeManager.model;

import java.util.List;

/**
 * Notice list: title and web page of each notice.
 */
public class NoticeListModel {

    private int status;
    private String message;
    /**
     * Null until setData runs; the list is shared, not copied.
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

        private String Title;
        private String webaddr;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
