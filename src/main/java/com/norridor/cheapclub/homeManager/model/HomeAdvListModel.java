/*
 * Carries one reply of the advertisement list: an int status, a message and DataBean entries with
 * an image, an open flag, a redirect type, a goods id and a web address. Neither class implements
 * Serializable, so Java serialization of either throws NotSerializableException.
 */
package com.norridor.cheapclub.homeManager.model;

import java.util.List;

/**
 * Advertisement list: image and where a tap leads (web page or goods).
 */
public class HomeAdvListModel {

    private int status;
    private String message;
    /**
     * The stored list reference is returned unchanged, null until setData runs.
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

        private String GoodsID;
        private String Img;
        /**
         * IsOpen is a string; the values that count as open are not defined in this class.
         */
        private String IsOpen;
        /**
         * RedirectType picks the tap target; GoodsID and webaddr are both kept so either kind of
         * target can be followed.
         */
        private String RedirectType;
        private String webaddr;

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getIsOpen() {
            return IsOpen;
        }

        public void setIsOpen(String IsOpen) {
            this.IsOpen = IsOpen;
        }

        public String getRedirectType() {
            return RedirectType;
        }

        public void setRedirectType(String RedirectType) {
            this.RedirectType = RedirectType;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
