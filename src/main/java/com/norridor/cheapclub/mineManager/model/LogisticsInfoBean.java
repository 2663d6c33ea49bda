/*
 * Holds one shipment-tracking result as plain fields with getters and setters, plus a nested list
 * of trace entries. Each trace entry carries a station text, a time and an untyped remark. There
 * is no logic here: every value, including Success and State, stays the String it was given, so
 * callers compare or parse the text themselves. Any field never set stays null.
 */
package com.norridor.cheapclub.mineManager.model;

import java.util.List;

public class LogisticsInfoBean {

    private String LogisticCode;
    private String ShipperCode;
    private String State;
    private String OrderCode;
    private String EBusinessID;
    private String Success;
    private String Reason;
    /**
     * Null until set. getTracesList returns this same list, so edits made through it change the
     * bean.
     */
    private List<TracesListBean> TracesList;

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public String getSuccess() {
        return Success;
    }

    public void setSuccess(String success) {
        Success = success;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public List<TracesListBean> getTracesList() {
        return TracesList;
    }

    public void setTracesList(List<TracesListBean> tracesList) {
        TracesList = tracesList;
    }

    public static class TracesListBean {

        private String AcceptStation;
        private String AcceptTime;
        /**
         * Typed Object so that any value shape is accepted. Callers must check its runtime type
         * before casting it.
         */
        private Object Remark;

        public String getAcceptStation() {
            return AcceptStation;
        }

        /**
         * The parameter has the same name as the field, so this. is needed for the assignment to
         * reach the field.
         */
        public void setAcceptStation(String AcceptStation) {
            this.AcceptStation = AcceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String AcceptTime) {
            this.AcceptTime = AcceptTime;
        }

        public Object getRemark() {
            return Remark;
        }

        public void setRemark(Object Remark) {
            this.Remark = Remark;
        }
    }
}
