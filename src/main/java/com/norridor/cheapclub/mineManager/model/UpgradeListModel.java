/*
 * Holds a list reply of upgrade packages: a status, a message and items that each carry an ID, a
 * title, an image and two prices, all as text. The outer model and each item both implement
 * Serializable, so an item can travel whole and be rebuilt as a new object with the same values.
 */
package com.norridor.cheapclub.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Upgrade packages. An item goes to BuyOrderActivity as the "UpgradeBean" extra.
 */
public class UpgradeListModel implements Serializable {

    private int status;
    private String message;
    /**
     * For the outer model to serialize, the list object itself must be of a serializable type, as
     * every element already is.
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
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it and breaks reading back any item written by a build with the
     * old shape.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String GroupPrice;
        private String MainTitle;
        private String OldPrice;
        private String smallimg;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getGroupPrice() {
            return GroupPrice;
        }

        public void setGroupPrice(String GroupPrice) {
            this.GroupPrice = GroupPrice;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getOldPrice() {
            return OldPrice;
        }

        public void setOldPrice(String OldPrice) {
            this.OldPrice = OldPrice;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }
    }
}
