/*
 * Holds a reply whose items carry three amounts as text, TotalHB, UsableBalance and UsableHB,
 * which are stored and returned unchanged.
 */
package com.norridor.cheapclub.productShopManager.model;

import java.util.List;

/**
 * 鸿包 and balance the user can spend on a goods.
 */
public class OrderInformationModel {

    private int status;
    private String message;
    /**
     * May hold several items, so a caller that expects one should check that the list is non-null
     * and non-empty before reading index 0.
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

        /**
         * No rule here ties UsableHB to TotalHB or to UsableBalance; any bound between them is for
         * the caller to check after parsing.
         */
        private String TotalHB;
        private String UsableBalance;
        private String UsableHB;

        public String getTotalHB() {
            return TotalHB;
        }

        public void setTotalHB(String TotalHB) {
            this.TotalHB = TotalHB;
        }

        public String getUsableBalance() {
            return UsableBalance;
        }

        public void setUsableBalance(String UsableBalance) {
            this.UsableBalance = UsableBalance;
        }

        public String getUsableHB() {
            return UsableHB;
        }

        public void setUsableHB(String UsableHB) {
            this.UsableHB = UsableHB;
        }
    }
}
