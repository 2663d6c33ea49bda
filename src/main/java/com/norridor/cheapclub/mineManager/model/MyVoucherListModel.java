/*
 * Holds the voucher-list reply: status, message and a list of DataBean entries, one per voucher,
 * with prices, codes, validity dates, an image and tags. All three classes are Serializable beans
 * with no logic, so an entry and its nested TagBean list travel in an Intent together. Values are
 * stored exactly as set, with no parsing.
 */
package com.norridor.cheapclub.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * E-vouchers of the user. An item goes to the sale and detail screens as the "VoucherBean" extra.
 */
public class MyVoucherListModel implements Serializable {

    private int status;
    private String message;
    /**
     * getData returns this same list, not a copy, so changes made through it show in the model.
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
     * TagBean must also be Serializable, because serializing a DataBean also writes its tag list;
     * a non-Serializable element would fail at runtime.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String addr;
        /**
         * BuyPrice and SellPrice are Strings, so any comparison or difference needs parsing first.
         * For example, "12" and "9.90" must become numbers before 12 - 9.90 = 2.10 can be worked
         * out.
         */
        private String BuyPrice;
        private String Code;
        private String CouponCode;
        /**
         * Both validity dates are Strings with no format check. Text order matches date order only
         * for a fixed, zero-padded format, so comparisons should parse them first.
         */
        private String CouponEndDate;
        private String CouponStartDate;
        private String GoodsID;
        private String LaiyuanType;
        private String MainTitle;
        private String payDate;
        private String SellPrice;
        private String smallimg;
        /**
         * tag and tag1 to tag3 are independent fields: filling the list leaves tag1 to tag3 null,
         * and the reverse.
         */
        private List<TagBean> tag;
        private String tag1;
        private String tag2;
        private String tag3;
        private String TypeName;
        private String WorkOrderPayment;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getBuyPrice() {
            return BuyPrice;
        }

        public void setBuyPrice(String BuyPrice) {
            this.BuyPrice = BuyPrice;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String CouponCode) {
            this.CouponCode = CouponCode;
        }

        public String getCouponEndDate() {
            return CouponEndDate;
        }

        public void setCouponEndDate(String CouponEndDate) {
            this.CouponEndDate = CouponEndDate;
        }

        public String getCouponStartDate() {
            return CouponStartDate;
        }

        public void setCouponStartDate(String CouponStartDate) {
            this.CouponStartDate = CouponStartDate;
        }

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public String getLaiyuanType() {
            return LaiyuanType;
        }

        public void setLaiyuanType(String LaiyuanType) {
            this.LaiyuanType = LaiyuanType;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getSellPrice() {
            return SellPrice;
        }

        public void setSellPrice(String SellPrice) {
            this.SellPrice = SellPrice;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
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

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public String getWorkOrderPayment() {
            return WorkOrderPayment;
        }

        public void setWorkOrderPayment(String WorkOrderPayment) {
            this.WorkOrderPayment = WorkOrderPayment;
        }

        /**
         * Wraps one tag string so the list holds objects; a TagBean whose tag was never set holds
         * null.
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
