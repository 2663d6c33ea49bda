/*
 * Holds the code-list reply that CarCodeListActivity parses: a numeric status, a message that is
 * shown when status is not 1, and a list of entries that each carry one ZhongJiangCode string.
 */
package com.norridor.cheapclub.carManager.model;

import java.util.List;

/**
 * 微拍购订单的参拍码列表（PPGroup/GetOrderZhongJiangCodeList.ashx，参数 OrderID）。
 */
public class CarCodeListModel {

    private int status;
    private String message;
    /**
     * Null until set; CarCodeListActivity copies it into its own list only when it is non-null,
     * and getData returns this same list object, not a copy.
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

    public static class DataBean {

        private String ZhongJiangCode;//参拍码

        public String getZhongJiangCode() {
            return ZhongJiangCode;
        }

        public void setZhongJiangCode(String ZhongJiangCode) {
            this.ZhongJiangCode = ZhongJiangCode;
        }
    }
}
