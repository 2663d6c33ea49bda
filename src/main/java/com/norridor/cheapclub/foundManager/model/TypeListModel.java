/*
 * Holds a reply made of a status, a message and a list of DataBean categories, each with three
 * Strings: ID, Title and Img. It is not Serializable and has no logic: the getters return the
 * stored values, and getData returns the stored list itself.
 */
package com.norridor.cheapclub.foundManager.model;

import java.util.List;

/**
 * Category list (id, title, icon) of the coupon, hot, shop and product tabs.
 */
public class TypeListModel {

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
         * ID is text, so categories must be matched with equals.
         */
        private String ID;
        private String Img;
        private String Title;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
