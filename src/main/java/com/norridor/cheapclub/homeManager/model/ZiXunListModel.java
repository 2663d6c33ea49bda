/*
 * Carries one reply of the news list: an int status, a message and DataBean entries with a
 * creation date, image, title, read count and web address. Every entry field is a String returned
 * exactly as set.
 */
package com.norridor.cheapclub.homeManager.model;

import java.util.List;

/**
 * News list: title, image, read count and web page of each article.
 */
public class ZiXunListModel {

    private int status;
    private String message;
    /**
     * getData returns this list reference, null until setData runs.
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
         * F_CreateDate is a string in the server's format; sort or compare it only after parsing.
         */
        private String F_CreateDate;
        private String Img;
        private String MainTitle;
        /**
         * ReadNum is text; sorting by it as text puts "100" before "99", so parse before ordering.
         */
        private String ReadNum;
        private String webaddr;

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getReadNum() {
            return ReadNum;
        }

        public void setReadNum(String ReadNum) {
            this.ReadNum = ReadNum;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
