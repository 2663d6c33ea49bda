/*
 * Carries one response made of an int status, a message and a list of DataBean rows, each row a
 * flat set of String values with getters and setters. Both classes implement Serializable, so an
 * instance can be put into an Intent or Bundle. That works only while every nested type and the
 * list instance are serializable too. Nothing here validates or converts values: amounts and
 * counts stay text. Any value the source leaves out stays null, or 0 for status.
 */
package com.norridor.cheapclub.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收入统计模型
 */
public class MyIncomeModel implements Serializable {

    /**
     * A plain int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int status;
    private String message;
    /**
     * Returned as-is by getData. It is null if never set, and may be empty, so check both before
     * indexing.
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
     * Must stay Serializable itself, or serializing an outer instance that holds rows throws
     * NotSerializableException. No serialVersionUID is declared, so the default computed one
     * changes whenever fields are added or removed. A copy written before such a change then
     * cannot be read back after it.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, including the ones ending in Num. Callers must parse them
         * before any arithmetic and handle null or non-numeric text when they do.
         */
        private String F_UserId;
        private String YuE;
        private String HBYuE;
        private String OtherName;
        private String LeiJiGongXianZhi;

        /**
         * Nothing in this class links these fields to one another or to the counters below. Each
         * is set and read only through its own accessor pair, so any of them can be null while the
         * others hold values.
         */
        private String coupon;
        private String shangjia;
        private String chuangyeshang;
        private String huiyuan;
        private String dongshi;
        private String inviteSum;

        /**
         * Counters in these blocks are independent strings. No total or difference is computed
         * here, so a caller that needs one must parse each value first.
         */
        private String daiFaNum;
        private String daiShouNum;
        private String opdaiFaNum;
        private String opdaiShouNum;

        private String htpPinNum;
        private String htpDaiFaNum;
        private String htpDaiShouNum;

        private String ppPinZhongNum;
        private String ppChengTuanNum;
        private String ppKaiJiangNum;

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getYuE() {
            return YuE;
        }

        public void setYuE(String YuE) {
            this.YuE = YuE;
        }

        public String getHBYuE() {
            return HBYuE;
        }

        public void setHBYuE(String HBYuE) {
            this.HBYuE = HBYuE;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getShangjia() {
            return shangjia;
        }

        public void setShangjia(String shangjia) {
            this.shangjia = shangjia;
        }

        public String getChuangyeshang() {
            return chuangyeshang;
        }

        public void setChuangyeshang(String chuangyeshang) {
            this.chuangyeshang = chuangyeshang;
        }

        public String getHuiyuan() {
            return huiyuan;
        }

        public void setHuiyuan(String huiyuan) {
            this.huiyuan = huiyuan;
        }

        public String getDongshi() {
            return dongshi;
        }

        public void setDongshi(String dongshi) {
            this.dongshi = dongshi;
        }

        public String getInviteSum() {
            return inviteSum;
        }

        public void setInviteSum(String inviteSum) {
            this.inviteSum = inviteSum;
        }

        public String getDaiFaNum() {
            return daiFaNum;
        }

        public void setDaiFaNum(String daiFaNum) {
            this.daiFaNum = daiFaNum;
        }

        public String getDaiShouNum() {
            return daiShouNum;
        }

        public void setDaiShouNum(String daiShouNum) {
            this.daiShouNum = daiShouNum;
        }

        public String getOpdaiFaNum() {
            return opdaiFaNum;
        }

        public void setOpdaiFaNum(String opdaiFaNum) {
            this.opdaiFaNum = opdaiFaNum;
        }

        public String getOpdaiShouNum() {
            return opdaiShouNum;
        }

        public void setOpdaiShouNum(String opdaiShouNum) {
            this.opdaiShouNum = opdaiShouNum;
        }

        public String getHtpPinNum() {
            return htpPinNum;
        }

        public void setHtpPinNum(String htpPinNum) {
            this.htpPinNum = htpPinNum;
        }

        public String getHtpDaiFaNum() {
            return htpDaiFaNum;
        }

        public void setHtpDaiFaNum(String htpDaiFaNum) {
            this.htpDaiFaNum = htpDaiFaNum;
        }

        public String getHtpDaiShouNum() {
            return htpDaiShouNum;
        }

        public void setHtpDaiShouNum(String htpDaiShouNum) {
            this.htpDaiShouNum = htpDaiShouNum;
        }

        public String getOtherName() {
            return OtherName;
        }

        public void setOtherName(String OtherName) {
            this.OtherName = OtherName;
        }

        /**
         * Returns whatever was last set, or null, with no default applied.
         */
        public String getLeiJiGongXianZhi() {
            return LeiJiGongXianZhi;
        }

        /**
         * The parameter differs from the field only in letter case, so the assignment reaches the
         * field without this.
         */
        public void setLeiJiGongXianZhi(String leiJiGongXianZhi) {
            LeiJiGongXianZhi = leiJiGongXianZhi;
        }

        public String getPpPinZhongNum() {
            return ppPinZhongNum;
        }

        public void setPpPinZhongNum(String ppPinZhongNum) {
            this.ppPinZhongNum = ppPinZhongNum;
        }

        public String getPpChengTuanNum() {
            return ppChengTuanNum;
        }

        public void setPpChengTuanNum(String ppChengTuanNum) {
            this.ppChengTuanNum = ppChengTuanNum;
        }

        public String getPpKaiJiangNum() {
            return ppKaiJiangNum;
        }

        public void setPpKaiJiangNum(String ppKaiJiangNum) {
            this.ppKaiJiangNum = ppKaiJiangNum;
        }
    }
}
