package com.norridor.huibase.BaseAction;

/**
 * 通用返回状态: status == 1 表示成功, 否则 message 为提示信息。filled by Gson.
 */
public class StatusMessage {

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
