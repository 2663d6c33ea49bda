/*
 * Holds a reply of categories, each with an ID, a Title and a list of shops. Each shop has ID,
 * addr, mendianImg, shopHBBiLiStr, shopName and its own list of tag objects. The data nests four
 * levels (model, category, shop, tag), and a reader walks them in that order, checking each list
 * for null.
 */
package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * 鸿包 shops grouped by category.
 */
public class HBShopModel {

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

    public static class DataBean {

        private String ID;
        /**
         * A category may carry a null or empty ShopList, so code that flattens categories into one
         * shop list should skip both cases rather than iterate blindly.
         */
        private List<ShopListBean> ShopList;
        private String Title;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public List<ShopListBean> getShopList() {
            return ShopList;
        }

        public void setShopList(List<ShopListBean> ShopList) {
            this.ShopList = ShopList;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public static class ShopListBean {

            private String ID;
            private String addr;
            private String mendianImg;
            /**
             * shopHBBiLiStr is kept only as text; nothing here parses or formats it.
             */
            private String shopHBBiLiStr;
            private String shopName;
            /**
             * Each shop's tags form a list of their own, independent of other shops and of the
             * category, and may be null or empty.
             */
            private List<TagBean> tag;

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

            public String getMendianImg() {
                return mendianImg;
            }

            public void setMendianImg(String mendianImg) {
                this.mendianImg = mendianImg;
            }

            public String getShopHBBiLiStr() {
                return shopHBBiLiStr;
            }

            public void setShopHBBiLiStr(String shopHBBiLiStr) {
                this.shopHBBiLiStr = shopHBBiLiStr;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public List<TagBean> getTag() {
                return tag;
            }

            public void setTag(List<TagBean> tag) {
                this.tag = tag;
            }

            /**
             * Static at every level, so instances can be built without any enclosing object. The
             * simple name TagBean also exists in ExchangeRecordModel, so imports must name the
             * right outer class.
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
}
