/*
 * Holds only an int status and a text message, with no data list; status reads 0 whenever it is
 * never set.
 */
package com.norridor.cheapclub.promoteManager.model;

/**
 * Reply of the pay calls of the promote screens: status and message only.
 */
public class OrderStatusModel {

    private int status;
    private String message;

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
}
