/*
 * Holds an order detail response: an int status, a message and a list of DataBean entries. Each
 * entry merges order data (id, type, code, payer, amount, payment date, join status and its text),
 * group data (image, title, time window, price, person counts, coupon dates) and delivery contact
 * data. It also holds shop details, three flat tag strings and a tag list. All entry values are
 * strings, and callers parse any numbers or dates themselves.
 */
package com.norridor.cheapclub.homeManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for an order detail response. The outer class, DataBean and TagBean are all
 * Serializable.
 */
public class PinOrderDetailModel implements Serializable {

    /**
     * The top-level status is an int; the entry's JoinStatus is a separate string field.
     */
    private int status;
    private String message;
    /**
     * getData returns the stored list itself, not a copy.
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
     * One order entry, with the order, its group and its delivery details side by side in flat
     * fields.
     */
    public static class DataBean implements Serializable {

        private String ID;
        /**
         * A type code kept as a string; nothing here restricts its values.
         */
        private String OrderType;
        private String OrderCode;
        private String JoinUserId;
        private String F_CreateDate;
        /**
         * The paid amount as a string, separate from GroupPrice; nothing here checks that the two
         * agree.
         */
        private String payMoney;
        private String payDate;
        /**
         * JoinStatus and JoinStatusStr are independent fields; code here does not derive the text
         * from the code.
         */
        private String JoinStatus;
        private String JoinStatusStr;
        private String smallimg;
        private String MainTitle;
        private String GroupStartTime;
        private String GroupEndTime;
        private String GroupPrice;
        private String GroupPersons;
        /**
         * JointNums, leaveNums and GroupPersons are stored as received. No relation between them
         * is enforced, so leaveNums is not computed as GroupPersons minus JointNums.
         */
        private String JointNums;
        private String leaveNums;
        private String CouponStartDate;
        private String CouponEndDate;
        /**
         * Delivery contact name, phone and address, stored as plain strings without validation.
         */
        private String LinkName;
        private String LinkPhone;
        private String SHAddress;
        /**
         * A payment-related value kept as a string, separate from payMoney.
         */
        private String WorkOrderPayment;
        private String GroupStartID;
        /**
         * The three flat tag strings and the tag list are separate fields; nothing here keeps them
         * in step.
         */
        private String tag1;
        private String tag2;
        private String tag3;
        /**
         * Shop name and detailed address sit alongside the order fields in the same entry.
         */
        private String shopName;
        private String detailAddr;
        private List<TagBean> tag;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getOrderType() {
            return OrderType;
        }

        public void setOrderType(String OrderType) {
            this.OrderType = OrderType;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getJoinUserId() {
            return JoinUserId;
        }

        public void setJoinUserId(String JoinUserId) {
            this.JoinUserId = JoinUserId;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getJoinStatus() {
            return JoinStatus;
        }

        public void setJoinStatus(String JoinStatus) {
            this.JoinStatus = JoinStatus;
        }

        public String getJoinStatusStr() {
            return JoinStatusStr;
        }

        public void setJoinStatusStr(String JoinStatusStr) {
            this.JoinStatusStr = JoinStatusStr;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getGroupStartTime() {
            return GroupStartTime;
        }

        public void setGroupStartTime(String GroupStartTime) {
            this.GroupStartTime = GroupStartTime;
        }

        public String getGroupEndTime() {
            return GroupEndTime;
        }

        public void setGroupEndTime(String GroupEndTime) {
            this.GroupEndTime = GroupEndTime;
        }

        public String getGroupPrice() {
            return GroupPrice;
        }

        public void setGroupPrice(String GroupPrice) {
            this.GroupPrice = GroupPrice;
        }

        public String getGroupPersons() {
            return GroupPersons;
        }

        public void setGroupPersons(String GroupPersons) {
            this.GroupPersons = GroupPersons;
        }

        public String getJointNums() {
            return JointNums;
        }

        public void setJointNums(String JointNums) {
            this.JointNums = JointNums;
        }

        public String getLeaveNums() {
            return leaveNums;
        }

        public void setLeaveNums(String leaveNums) {
            this.leaveNums = leaveNums;
        }

        public String getCouponStartDate() {
            return CouponStartDate;
        }

        public void setCouponStartDate(String CouponStartDate) {
            this.CouponStartDate = CouponStartDate;
        }

        public String getCouponEndDate() {
            return CouponEndDate;
        }

        public void setCouponEndDate(String CouponEndDate) {
            this.CouponEndDate = CouponEndDate;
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

        public String getSHAddress() {
            return SHAddress;
        }

        public void setSHAddress(String SHAddress) {
            this.SHAddress = SHAddress;
        }

        public String getTag1() {
            return tag1;
        }

        public void setTag1(String tag1) {
            this.tag1 = tag1;
        }

        public String getTag2() {
            return tag2;
        }

        public void setTag2(String tag2) {
            this.tag2 = tag2;
        }

        public String getTag3() {
            return tag3;
        }

        public void setTag3(String tag3) {
            this.tag3 = tag3;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getDetailAddr() {
            return detailAddr;
        }

        public void setDetailAddr(String detailAddr) {
            this.detailAddr = detailAddr;
        }

        public String getWorkOrderPayment() {
            return WorkOrderPayment;
        }

        public void setWorkOrderPayment(String WorkOrderPayment) {
            this.WorkOrderPayment = WorkOrderPayment;
        }

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        /**
         * Declared after its accessors. Java allows members in any order, and with no initializer
         * its position changes nothing.
         */
        private String GoodsID;

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Holds a single tag string; an element of the entry's tag list.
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
