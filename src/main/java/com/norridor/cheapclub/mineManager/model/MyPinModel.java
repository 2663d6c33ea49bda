/*
 * Carries one list response: an int status, a message and DataBean rows. Each row is a flat record
 * of String values, plus a list of TagBean entries that each hold one tag string. Every class here
 * implements Serializable, so an instance can be passed in an Intent or Bundle, provided the list
 * instances are serializable too. The classes hold data only. Nothing computes, validates or keeps
 * fields consistent, so every number, date and flag stays text that callers parse. Anything never
 * set stays null, or 0 for status.
 */
package com.norridor.cheapclub.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的拼团列表模型
 */
public class MyPinModel implements Serializable {

    /**
     * A plain int, so an absent value reads as 0, the same as an explicit 0.
     */
    private int status;
    private String message;
    /**
     * Returned by reference from getData, and null until set. Callers check for null and for an
     * empty list before reading rows.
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
     * Must remain Serializable, because the outer model's list holds these rows. No
     * serialVersionUID is declared, so adding or removing a field changes the computed one, and
     * copies written before the change fail to read back.
     */
    public static class DataBean implements Serializable {

        /**
         * Identifiers and codes are Strings, so comparing two rows means comparing text with
         * equals, not numbers.
         */
        private String ID;
        private String OrderType;
        private String OrderCode;
        private String JoinUserId;
        private String JoinStatus;
        /**
         * Kept side by side with JoinStatus, and each is set on its own. No code here derives one
         * from the other, so they can disagree if only one is updated.
         */
        private String JoinStatusStr;
        private String F_CreateDate;

        private String smallimg;
        private String MainTitle;
        /**
         * Times and dates in this class are plain text. Any ordering or parsing depends on a
         * format this class does not define or check.
         */
        private String GroupStartTime;
        private String GroupEndTime;
        private String GroupPrice;
        /**
         * Counts are stored as text and independently of each other. Nothing here checks or
         * computes a relation among GroupPersons, JointNums and leaveNums, so callers parse all
         * three before comparing them.
         */
        private String GroupPersons;
        private String JointNums;
        private String leaveNums;
        /**
         * Also text, with no check that the start comes before the end.
         */
        private String CouponStartDate;
        private String CouponEndDate;

        private String LinkName;
        private String LinkPhone;
        private String SHAddress;
        /**
         * These three single tag fields are separate from the tag list further down. Neither is
         * filled from the other, so a row can have values in one form and null in the other.
         */
        private String tag1;
        private String tag2;
        private String tag3;
        private String shopName;
        private String detailAddr;
        private String WorkOrderPayment;

        private String payMoney;
        private String payDate;
        private String GoodsID;
        private String GroupStartID;
        private String deliveryFee;
        /**
         * A String rather than a boolean, so callers test it by comparing text, and a null must be
         * handled before calling equals on it.
         */
        private String IsZhongJiang;
        private String TypeID;
        /**
         * Holds TagBean objects, which is why TagBean must also be Serializable for the row to
         * serialize.
         */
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

        /**
         * Returns the stored text unchanged, or null when it was never set.
         */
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

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public void setDeliveryFee(String deliveryFee) {
            this.deliveryFee = deliveryFee;
        }

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
        }

        public String getIsZhongJiang() {
            return IsZhongJiang;
        }

        public void setIsZhongJiang(String IsZhongJiang) {
            this.IsZhongJiang = IsZhongJiang;
        }

        public String getTypeID() {
            return TypeID;
        }

        public void setTypeID(String TypeID) {
            this.TypeID = TypeID;
        }

        /**
         * Returns the same list object that was set, so changes through it affect this row.
         */
        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Wraps a single tag string. It implements Serializable because it travels inside
         * DataBean's tag list.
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
