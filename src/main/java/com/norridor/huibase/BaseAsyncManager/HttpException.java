/*
 * Checked exception that can carry an HTTP status; the two message-only constructors leave
 * statusCode at -1, and only the (int, String) constructor stores a real status.
 */
package com.norridor.huibase.BaseAsyncManager;

/**
 * 网络请求或数据解析失败时抛出的异常 (checked)。
 * statusCode is the HTTP status of a non-200 reply, or -1 when there was no reply at all
 * (transport error) or the reply did not parse.
 */
public class HttpException extends Exception {

    private int statusCode = -1;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
