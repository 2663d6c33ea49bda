package com.norridor.huibase.BaseAsyncManager;

/**
 * 一次请求的结果载体: AsyncTaskManager 新建, BasePresenter 在后台线程中填入服务器返回的内容,
 * 随后由 AsyncTaskManager 交给 onSuccess。
 */
public class AsyncResult {

    private volatile String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
