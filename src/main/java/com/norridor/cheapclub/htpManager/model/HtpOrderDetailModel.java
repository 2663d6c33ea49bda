/*
 * Models an order detail reply: status, message and a list of order entries. An entry holds
 * shipping data, money fields, several dates, contact and address text, shop and goods text, a
 * string status and a nested list of tag rows. Every value is a string or list passed through
 * plain getters and setters, so formatting and parsing fall to the code that reads it.
 */
package com.norridor.cheapclub.htpManager.model;

import java.util.List;

/**
 * Detail of one HTP order.
 */
public class HtpOrderDetailModel {

    /**
     * Envelope status, an int reading 0 when never set; distinct from the string Status inside
     * each entry.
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
     * Nothing here limits the list to one entry; the caller decides which entry to show and must
     * handle an empty or null list.
     */
    public static class DataBean {

        private String DeliverName;
        private String DeliverNum;
        private String DeliveryDate;
        /**
         * Fee, prices, quantity and paid amount are strings; adding the fee "5.00" to a price
         * "10.00" needs both parsed first, since joining the strings gives "10.005.00".
         */
        private String deliveryFee;
        private String F_Description;
        private String GoodPrice;
        /**
         * Date fields are strings in whatever format they were given; nothing here parses or
         * compares them.
         */
        private String GroupSuccessDate;
        private String LinkName;
        /**
         * Contact phone and address are stored as given, with no validation.
         */
        private String LinkPhone;
        private String MainTitle;
        /**
         * Quantity as a string: for "2" at a price of "9.90", the total 19.80 comes only after
         * parsing both values.
         */
        private String Nums;
        /**
         * Order code kept as text, so leading zeros or letters survive unchanged.
         */
        private String OrderCode;
        private String payDate;
        private String payMoney;
        private String QsDate;
        private String QxDate;
        private String SHAddress;
        private String shopName;
        private String smallimg;
        /**
         * Order status as a string, separate from the int status of the reply envelope; compare it
         * with equals, not ==.
         */
        private String Status;
        /**
         * Null until set; each TagBean holds one text value, so showing tags means reading
         * getTag() from every row.
         */
        private List<TagBean> tag;
        private String WorkOrderPayment;

        public String getDeliverName() {
            return DeliverName;
        }

        public void setDeliverName(String DeliverName) {
            this.DeliverName = DeliverName;
        }

        public String getDeliverNum() {
            return DeliverNum;
        }

        public void setDeliverNum(String DeliverNum) {
            this.DeliverNum = DeliverNum;
        }

        public String getDeliveryDate() {
            return DeliveryDate;
        }

        public void setDeliveryDate(String DeliveryDate) {
            this.DeliveryDate = DeliveryDate;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public void setDeliveryFee(String deliveryFee) {
            this.deliveryFee = deliveryFee;
        }

        public String getF_Description() {
            return F_Description;
        }

        public void setF_Description(String F_Description) {
            this.F_Description = F_Description;
        }

        public String getGoodPrice() {
            return GoodPrice;
        }

        public void setGoodPrice(String GoodPrice) {
            this.GoodPrice = GoodPrice;
        }

        public String getGroupSuccessDate() {
            return GroupSuccessDate;
        }

        public void setGroupSuccessDate(String GroupSuccessDate) {
            this.GroupSuccessDate = GroupSuccessDate;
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

        public String getNums() {
            return Nums;
        }

        public void setNums(String Nums) {
            this.Nums = Nums;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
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

        public String getQsDate() {
            return QsDate;
        }

        public void setQsDate(String QsDate) {
            this.QsDate = QsDate;
        }

        public String getQxDate() {
            return QxDate;
        }

        public void setQxDate(String QxDate) {
            this.QxDate = QxDate;
        }

        public String getSHAddress() {
            return SHAddress;
        }

        public void setSHAddress(String SHAddress) {
            this.SHAddress = SHAddress;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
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

        /**
         * Same shape as the tag row in HtpOrderListModel but a separate class, so lists of the two
         * types are not interchangeable.
         */
        public static class TagBean {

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
