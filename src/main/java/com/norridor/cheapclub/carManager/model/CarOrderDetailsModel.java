/*
 * Holds only a status int, which is 0 until set, and a message string; there is no data field in
 * this class.
 */
package com.norridor.cheapclub.carManager.model;

/**
 * Reply of the 微拍购 order-detail call. Only status is read: the screen shows the bean it was given.
 */
public class CarOrderDetailsModel {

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
