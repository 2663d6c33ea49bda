/*
 * Models a group detail reply: status, message and a list of group entries. Each entry carries a
 * goods id, title, image, group size and price, a remaining count and a name, plus its own list of
 * member rows with head icon, name, a flag and a pay date. All values are plain strings kept
 * exactly as set.
 */
package com.norridor.cheapclub.htpManager.model;

import java.util.List;

/**
 * Detail of one HTP group with its members.
 */
public class HtpGroupDetailsModel {

    /**
     * Primitive, so it reads 0 when never set, while message and data read null.
     */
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

    /**
     * Member rows are nested inside an entry, so reaching them takes two list steps: getData(),
     * then getDetailList() on one entry; either list stays null until set.
     */
    public static class DataBean {

        /**
         * Null until set, and an empty list and a null list are different states that a caller has
         * to handle separately.
         */
        private List<DetailListBean> detailList;
        /**
         * Separate from the name in each member row; the two are set independently and nothing
         * keeps them related.
         */
        private String F_RealName;
        private String GoodsID;
        /**
         * Group size, price and remaining count are strings; any arithmetic on them needs parsing
         * and a guard for null or non-numeric text.
         */
        private String GroupPersons;
        private String GroupPrice;
        private String leaveNums;
        private String MainTitle;
        private String smallimg;

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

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

        public String getLeaveNums() {
            return leaveNums;
        }

        public void setLeaveNums(String leaveNums) {
            this.leaveNums = leaveNums;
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

        /**
         * One member row; the flag and the date are strings with no format enforced here.
         */
        public static class DetailListBean {

            private String F_HeadIcon;
            private String F_RealName;
            private String IsZhongJiang;
            private String payDate;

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

            public String getIsZhongJiang() {
                return IsZhongJiang;
            }

            public void setIsZhongJiang(String IsZhongJiang) {
                this.IsZhongJiang = IsZhongJiang;
            }

            public String getPayDate() {
                return payDate;
            }

            public void setPayDate(String payDate) {
                this.payDate = payDate;
            }
        }
    }
}
