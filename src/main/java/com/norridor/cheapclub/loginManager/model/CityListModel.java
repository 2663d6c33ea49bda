/*
 * Holds a response as a status, a message and a three-level nested list. Each DataBean carries a
 * shengName and a shiList, each ShiListBean a shiName and a quList, and each QuListBean a quName.
 * The getters return the stored lists themselves, so a change made through them changes the model.
 */
package com.norridor.cheapclub.loginManager.model;

import java.util.List;

public class CityListModel {

    /**
     * Status and message are kept as given, and nothing here checks or interprets them.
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
     * Top level of the nesting, and each entry groups its ShiListBean entries under one shengName.
     */
    public static class DataBean {

        private String shengName;
        private List<ShiListBean> shiList;

        public String getShengName() {
            return shengName;
        }

        public void setShengName(String shengName) {
            this.shengName = shengName;
        }

        public List<ShiListBean> getShiList() {
            return shiList;
        }

        public void setShiList(List<ShiListBean> shiList) {
            this.shiList = shiList;
        }

        /**
         * Middle level, and each entry groups its QuListBean entries under one shiName.
         */
        public static class ShiListBean {

            private String shiName;
            private List<QuListBean> quList;

            public String getShiName() {
                return shiName;
            }

            public void setShiName(String shiName) {
                this.shiName = shiName;
            }

            public List<QuListBean> getQuList() {
                return quList;
            }

            public void setQuList(List<QuListBean> quList) {
                this.quList = quList;
            }

            public static class QuListBean {

                private String quName;

                public String getQuName() {
                    return quName;
                }

                public void setQuName(String quName) {
                    this.quName = quName;
                }
            }
        }
    }
}
