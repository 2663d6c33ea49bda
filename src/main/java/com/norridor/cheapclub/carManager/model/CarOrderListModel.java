/*
 * Holds an order-list reply: a status, a message and a list of orders, each a flat set of String
 * fields plus a list of TagBean labels. The outer class, DataBean and TagBean all implement
 * Serializable, so a DataBean can be carried inside an Intent. Java serialization writes every
 * non-transient field, so each nested type must be serializable too, and the tag list must be a
 * serializable List implementation. None of these classes declares serialVersionUID, so the
 * default one is computed from the class shape and changes when fields are added or removed.
 */
package com.norridor.cheapclub.carManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 微拍购 order list of the user. An item goes to the detail and result screens as the "CarOrderBean"
 * extra.
 */
public class CarOrderListModel implements Serializable {

    /**
     * An int that is 0 until set; DataBean has its own Status, a String, which is a separate
     * field.
     */
    private int status;
    private String message;
    /**
     * getData returns this same list object, so a caller that edits it edits the bean.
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
     * Every value is a String, including prices, counts and dates such as GroupPrice, JointNums,
     * payMoney and payDate; any arithmetic or ordering needs parsing, which fails on null or
     * non-numeric text.
     */
    public static class DataBean implements Serializable {

        private String ChengGroupDate;
        private String GroupPersons;
        private String GroupPrice;
        private String GroupTitle;
        private String Jindu;
        private String JointNums;
        private String LinkName;
        private String LinkPhone;
        private String MainTitle;
        private String OrderCode;
        /**
         * The field is spelled lower-case orderID, while its accessors are getOrderID and
         * setOrderID; OrderCode and the other fields keep an upper-case first letter.
         */
        private String orderID;
        private String OrderNums;
        private String payDate;
        private String payMoney;
        private String SHAddress;
        private String smallimg;
        /**
         * Status of one order, held as text, apart from the outer int status. StatusStr beside it
         * is a second, independent text field, and neither one is derived from the other.
         */
        private String Status;
        private String StatusStr;
        /**
         * Field tag is a list of TagBean, and each TagBean again has a String field named tag:
         * getTag returns the list here and a single string on TagBean.
         */
        private List<TagBean> tag;
        private String WorkOrderPayment;
        private String ZhanWeiImg;
        /**
         * ZhongJiangCode, ZhongJiangImg and ZhongJiangTime are three separate Strings, stored and
         * returned exactly as given.
         */
        private String ZhongJiangCode;
        private String ZhongJiangImg;
        private String ZhongJiangTime;

        public String getChengGroupDate() {
            return ChengGroupDate;
        }

        public void setChengGroupDate(String ChengGroupDate) {
            this.ChengGroupDate = ChengGroupDate;
        }

        public String getGroupPersons() {
            return GroupPersons;
        }

        public void setGroupPersons(String GroupPersons) {
            this.GroupPersons = GroupPersons;
        }

        public String getGroupPrice() {
            return GroupPrice;
        }

        public void setGroupPrice(String GroupPrice) {
            this.GroupPrice = GroupPrice;
        }

        public String getGroupTitle() {
            return GroupTitle;
        }

        public void setGroupTitle(String GroupTitle) {
            this.GroupTitle = GroupTitle;
        }

        public String getJindu() {
            return Jindu;
        }

        public void setJindu(String Jindu) {
            this.Jindu = Jindu;
        }

        public String getJointNums() {
            return JointNums;
        }

        public void setJointNums(String JointNums) {
            this.JointNums = JointNums;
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

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getOrderNums() {
            return OrderNums;
        }

        public void setOrderNums(String OrderNums) {
            this.OrderNums = OrderNums;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getSHAddress() {
            return SHAddress;
        }

        public void setSHAddress(String SHAddress) {
            this.SHAddress = SHAddress;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        /**
         * DataBean's getStatus returns a String, while the outer class's getStatus returns an int;
         * the names match but the types and levels differ.
         */
        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getStatusStr() {
            return StatusStr;
        }

        public void setStatusStr(String StatusStr) {
            this.StatusStr = StatusStr;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        public String getWorkOrderPayment() {
            return WorkOrderPayment;
        }

        public void setWorkOrderPayment(String WorkOrderPayment) {
            this.WorkOrderPayment = WorkOrderPayment;
        }

        public String getZhanWeiImg() {
            return ZhanWeiImg;
        }

        public void setZhanWeiImg(String ZhanWeiImg) {
            this.ZhanWeiImg = ZhanWeiImg;
        }

        public String getZhongJiangCode() {
            return ZhongJiangCode;
        }

        public void setZhongJiangCode(String ZhongJiangCode) {
            this.ZhongJiangCode = ZhongJiangCode;
        }

        public String getZhongJiangImg() {
            return ZhongJiangImg;
        }

        public void setZhongJiangImg(String ZhongJiangImg) {
            this.ZhongJiangImg = ZhongJiangImg;
        }

        public String getZhongJiangTime() {
            return ZhongJiangTime;
        }

        public void setZhongJiangTime(String ZhongJiangTime) {
            this.ZhongJiangTime = ZhongJiangTime;
        }

        /**
         * Must stay Serializable because it sits in DataBean's tag list; serializing a DataBean
         * whose list held a non-serializable element would throw NotSerializableException.
         */
        public static class TagBean implements Serializable {

            private String tag;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
