/*
 * Holds a reply whose items carry three balance figures as text, BuZhuYuE, ShengJiYuE and
 * TiXianYuE.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.util.List;

/**
 * Promote balances: withdrawable, upgrade and subsidy.
 */
public class PromoteIncomeModel {

    private int status;
    private String message;
    /**
     * Null until set and possibly empty, so read index 0 only after checking both.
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
         * The three balances are independent strings with no sum or relation computed here. Each
         * one needs parsing, with null handled, before it is used in arithmetic.
         */
        private String BuZhuYuE;
        private String ShengJiYuE;
        private String TiXianYuE;

        public String getBuZhuYuE() {
            return BuZhuYuE;
        }

        public void setBuZhuYuE(String BuZhuYuE) {
            this.BuZhuYuE = BuZhuYuE;
        }

        public String getShengJiYuE() {
            return ShengJiYuE;
        }

        public void setShengJiYuE(String ShengJiYuE) {
            this.ShengJiYuE = ShengJiYuE;
        }

        public String getTiXianYuE() {
            return TiXianYuE;
        }

        public void setTiXianYuE(String TiXianYuE) {
            this.TiXianYuE = TiXianYuE;
        }
    }
}
