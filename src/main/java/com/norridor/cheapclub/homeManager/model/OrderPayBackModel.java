/*
 * Carries the result of a finished payment back to whoever handles it: two int type codes, an
 * order identifier and the paid amount as a string. The only constructor takes all four values at
 * once, and setters allow later changes.
 */
package com.norridor.cheapclub.homeManager.model;

import java.io.Serializable;

//支付完成回传信息
public class OrderPayBackModel implements Serializable {

    private int typeFrom;
    private int typeOrder;
    private String payOrder;
    /**
     * The amount stays a string, so callers parse it before doing any arithmetic.
     */
    private String payForMoney;

    /**
     * The only constructor, so every instance starts with all four values supplied.
     */
    public OrderPayBackModel(int typeFrom, int typeOrder, String payOrder, String payForMoney) {
        this.typeFrom = typeFrom;
        this.typeOrder = typeOrder;
        this.payOrder = payOrder;
        this.payForMoney = payForMoney;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public int getTypeOrder() {
        return typeOrder;
    }

    public void setTypeOrder(int typeOrder) {
        this.typeOrder = typeOrder;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getPayForMoney() {
        return payForMoney;
    }

    public void setPayForMoney(String payForMoney) {
        this.payForMoney = payForMoney;
    }
}
