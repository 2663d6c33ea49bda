package com.norridor.huibase.BaseAction;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * 网络请求回调: doInBackground 在后台线程执行, onSuccess / onFailure 在主线程执行。
 */
public interface BaseDataListener {

    /**
     * 请求成功, result 为服务器返回的 JSON 字符串
     */
    void onSuccess(int requestCode, Object result);

    /**
     * 请求失败 (网络异常、非 200 返回或解析失败)
     */
    void onFailure(int requestCode, int state, Object result);

    /**
     * 后台执行的请求, 结果写入 asyncResult
     */
    void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException;
}
