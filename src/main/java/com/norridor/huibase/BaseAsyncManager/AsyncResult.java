package com.norridor.huibase.BaseAsyncManager;

/**
 * 一次请求的载体: AsyncTaskManager 新建; doInBackground 中 BasePresenter 记下要发出的请求
 * (地址和当时的参数), AsyncTaskManager 在后台线程中发出它并填入服务器返回的内容, 随后交给 onSuccess。
 */
public class AsyncResult {

    /** 记下的请求: 在后台线程中发出, 返回服务器的内容。 */
    public interface Request {
        String send() throws HttpException;
    }

    private volatile Request request;
    private volatile String result;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
