/*
 * Holds a group detail response: an int status, a message and a list of DataBean entries. Each
 * entry carries a group's title, image, price, person counts, time window, coupon dates and
 * address. It also holds three flat tag strings, a tag list and a list of participant rows. All
 * entry values are strings, so callers parse numbers and dates themselves. Every class here
 * implements Serializable, so an entry can be put into an Intent or Bundle whole.
 */
package com.norridor.cheapclub.homeManager.model;

import java.io.Serializable;
import java.util.List;

public class GroupDetailsModel implements Serializable {

    /**
     * The top-level status is an int, separate from DataBean.status, which is a string.
     */
    private int status;
    private String message;
    /**
     * getData returns the stored list reference itself, so changes a caller makes to it show up in
     * this model.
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
     * One group entry. Its nested element types TagBean and DetailListBean also implement
     * Serializable, so serializing an entry does not stop at them with NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String GroupStartID;
        private String TypeID;
        private String MainTitle;
        private String smallimg;
        /**
         * Price and person counts are kept as strings; nothing here checks that they hold numbers.
         */
        private String GroupPrice;
        private String GroupPersons;
        private String GroupStartTime;
        private String GroupEndTime;
        /**
         * Stored independently of GroupPersons; nothing here computes it from other fields.
         */
        private String leaveNums;
        /**
         * A string status, unrelated to the int status of the outer response.
         */
        private String status;
        private String PublishUserID;
        private String F_RealName;
        private String GoodsID;
        private String CouponStartDate;
        private String CouponEndDate;
        private String detailAddr;
        /**
         * The three flat tag strings and the tag list are separate fields; nothing here keeps them
         * in step.
         */
        private String tag1;
        private String tag2;
        private String tag3;
        /**
         * Each TagBean wraps one tag string.
         */
        private List<TagBean> tag;
        /**
         * Participant rows for this group, one DetailListBean each.
         */
        private List<DetailListBean> detailList;

        public String getGroupStartID() {
            return GroupStartID;
        }

        public void setGroupStartID(String GroupStartID) {
            this.GroupStartID = GroupStartID;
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

        public String getTypeID() {
            return TypeID;
        }

        public void setTypeID(String TypeID) {
            this.TypeID = TypeID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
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

        public String getLeaveNums() {
            return leaveNums;
        }

        public void setLeaveNums(String leaveNums) {
            this.leaveNums = leaveNums;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPublishUserID() {
            return PublishUserID;
        }

        public void setPublishUserID(String PublishUserID) {
            this.PublishUserID = PublishUserID;
        }

        /**
         * A separate field from DetailListBean.F_RealName, even though the names match.
         */
        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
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

        public String getDetailAddr() {
            return detailAddr;
        }

        public void setDetailAddr(String detailAddr) {
            this.detailAddr = detailAddr;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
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

        /**
         * One participant row: user id, avatar, name, payment date and a further string field, all
         * strings.
         */
        public static class DetailListBean implements Serializable {

            private String JoinUserId;
            private String F_HeadIcon;
            private String F_RealName;
            private String payDate;
            /**
             * Kept as a string, not a boolean; callers compare the text themselves.
             */
            private String IsZhongJiang;

            public String getJoinUserId() {
                return JoinUserId;
            }

            public void setJoinUserId(String JoinUserId) {
                this.JoinUserId = JoinUserId;
            }

            public String getF_HeadIcon() {
                return F_HeadIcon;
            }

            public void setF_HeadIcon(String F_HeadIcon) {
                this.F_HeadIcon = F_HeadIcon;
            }

            public String getF_RealName() {
                return F_RealName;
            }

            public void setF_RealName(String F_RealName) {
                this.F_RealName = F_RealName;
            }

            public String getPayDate() {
                return payDate;
            }

            public void setPayDate(String payDate) {
                this.payDate = payDate;
            }

            public String getIsZhongJiang() {
                return IsZhongJiang;
            }

            public void setIsZhongJiang(String IsZhongJiang) {
                this.IsZhongJiang = IsZhongJiang;
            }
        }
    }
}
