/*
 * Holds a reply made of a status, a message and a list of entries, each with three Strings:
 * GroupID, Img and webaddr. Unlike the order and group models it is not Serializable, so as it
 * stands its entries cannot be put into an Intent as Serializable extras.
 */
package com.norridor.cheapclub.carManager.model;

import java.util.List;

/**
 * 拼车拼房 publicity list: image, group id and web page of each entry.
 */
public class XunChuanAdvModel {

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
         * Each value is stored and returned as given, with no checks; GroupID in particular stays
         * null until set.
         */
        private String GroupID;
        private String Img;
        private String webaddr;

        public String getGroupID() {
            return GroupID;
        }

        public void setGroupID(String GroupID) {
            this.GroupID = GroupID;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
