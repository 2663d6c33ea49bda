/*
 * Holds the address-list reply: status, message and a list of DataBean entries, one per saved
 * address. Both classes are Serializable beans with no logic, so an entry can be passed between
 * screens in an Intent and come back with the same values. Values are stored exactly as set.
 */
package com.norridor.cheapclub.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery addresses of the user. An item goes back and forth as the "AddressBean" extra.
 */
public class AddressListModel implements Serializable {

    private int status;
    private String message;
    /**
     * getData returns this same list, not a copy, so removing or editing entries through it
     * changes the model.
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
     * Every field must stay Serializable (String or int here), or putting an entry in an Intent
     * fails at runtime.
     */
    public static class DataBean implements Serializable {

        /**
         * ID is a String, so compare it with equals rather than ==.
         */
        private String ID;
        private String AddrDetail;
        private String Address;
        /**
         * An int, unlike the String fields, so an entry that never had it set reads 0.
         */
        private int DefaultMark;
        private String LinkName;
        private String LinkPhone;
        /**
         * Qu, Sheng and Shi are separate Strings beside Address and AddrDetail; setting one never
         * updates the others.
         */
        private String Qu;
        private String Sheng;
        private String Shi;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAddrDetail() {
            return AddrDetail;
        }

        public void setAddrDetail(String AddrDetail) {
            this.AddrDetail = AddrDetail;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public int getDefaultMark() {
            return DefaultMark;
        }

        public void setDefaultMark(int DefaultMark) {
            this.DefaultMark = DefaultMark;
        }

        public String getLinkName() {
            return LinkName;
        }

        public void setLinkName(String LinkName) {
            this.LinkName = LinkName;
        }

        public String getLinkPhone() {
            return LinkPhone;
        }

        public void setLinkPhone(String LinkPhone) {
            this.LinkPhone = LinkPhone;
        }

        public String getQu() {
            return Qu;
        }

        public void setQu(String Qu) {
            this.Qu = Qu;
        }

        public String getSheng() {
            return Sheng;
        }

        public void setSheng(String Sheng) {
            this.Sheng = Sheng;
        }

        public String getShi() {
            return Shi;
        }

        public void setShi(String Shi) {
            this.Shi = Shi;
        }
    }
}
