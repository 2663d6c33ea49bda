/*
 * Carries one reply of the WeChat pay calls: an int status, a message and DataBean entries holding
 * the fields of a pay request. The Gson annotation on packageX shows these are filled by Gson,
 * which sets fields directly by name, not through the setters. Values are kept as received.
 */
package com.norridor.cheapclub.homeManager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the WeChat pay calls; the first DataBean is handed to WeiXinPayManager.setPayReqNew.
 */
public class WeChatKeyModel {

    /**
     * Defaults to 0 when never set, so an absent status cannot be told apart from 0.
     */
    private int status;
    private String message;
    /**
     * Null until set; before handing on the first DataBean, check that the list is non-null and
     * non-empty, or get(0) throws.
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
     * The parameters of a WeChat pay request (PayReq), as GsonFormat names them. The JSON key
     * "package" is a Java keyword, so it lands in packageX.
     */
    public static class DataBean {

        /**
         * Without annotations Gson matches these fields to JSON keys by exact name, so renaming
         * appid, partnerid, prepayid, noncestr, timestamp or sign stops them being filled.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp stays a string, as the pay request takes it.
         */
        private String timestamp;
        /**
         * Gson reads the JSON key from this annotation, so the Java name packageX can change but
         * the annotation must stay.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * sign is computed by the server over the other fields, so none of them should be altered
         * before the request goes out.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
