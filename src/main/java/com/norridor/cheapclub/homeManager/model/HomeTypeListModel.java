/*
 * Carries one reply of the home category icons: an int status, a message and DataBean entries with
 * an id, image, title, show type and URL. The classes only store and return values; how ShowType
 * maps to a screen is decided by callers.
 */
package com.norridor.cheapclub.homeManager.model;

import java.util.List;

/**
 * Category icons of the home tabs; ShowType tells which screen a tap opens.
 */
public class HomeTypeListModel {

    private int status;
    private String message;
    /**
     * getData returns this list reference, null until setData runs; check it before iterating.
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

        private String ID;
        private String Img;
        /**
         * ShowType is a string, so a caller switching on it must match the exact text, such as "1"
         * rather than "01" or " 1".
         */
        private String ShowType;
        private String Title;
        /**
         * Url is kept beside ID so an icon can lead to a web page or an id-based screen.
         */
        private String Url;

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

        public String getShowType() {
            return ShowType;
        }

        public void setShowType(String ShowType) {
            this.ShowType = ShowType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
