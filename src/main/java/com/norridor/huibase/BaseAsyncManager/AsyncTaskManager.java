package com.norridor.huibase.BaseAsyncManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norridor.huibase.BaseAction.BaseDataListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步请求管理: request() 时即调用 listener.doInBackground, 页面在其中记下请求 (读取当时的 requestMap,
 * 同一页面连续发出的请求各用各的参数); 请求在线程池中发出 (可同时进行多个请求),
 * 结果通过主线程 Handler 回调 onSuccess / onFailure。
 */
public class AsyncTaskManager {

    /** onFailure 的 state: 没有任何返回 (网络异常、解析失败或 doInBackground 没有发出请求) */
    public static final int REQUEST_ERROR_CODE = -1;

    private static AsyncTaskManager instance;

    private final ExecutorService executor;
    /** cancelRequest 时加一, 之前发出的请求结果不再回调 */
    private final AtomicInteger generation = new AtomicInteger();

    private AsyncTaskManager() {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "huibase-request-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    /**
     * 发起请求。isNeedLoading 不在这里处理: 页面自己显示和关闭等待框。
     */
    public void request(int requestCode, boolean isNeedLoading, BaseDataListener listener) {
        submit(requestCode, listener);
    }

    /**
     * 与 request(int, boolean, listener) 相同的流程, 请求地址由 doInBackground 决定。
     */
    public void request(String paramsUrl, int requestCode, BaseDataListener listener) {
        submit(requestCode, listener);
    }

    /**
     * 取消请求: 尚未回调的结果全部丢弃。
     */
    public void cancelRequest() {
        generation.incrementAndGet();
    }

    private void submit(final int requestCode, final BaseDataListener listener) {
        final int requestGeneration = generation.get();
        final AsyncResult asyncResult = new AsyncResult();
        try {
            listener.doInBackground(requestCode, asyncResult);
        } catch (HttpException e) {
            deliver(requestGeneration, requestCode, listener, false, e.getStatusCode(), e);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int state = REQUEST_ERROR_CODE;
                Object failure = null;
                boolean success = false;
                try {
                    if (asyncResult.getRequest() != null) {
                        asyncResult.setResult(asyncResult.getRequest().send());
                    }
                    success = asyncResult.getResult() != null;
                } catch (HttpException e) {
                    state = e.getStatusCode();
                    failure = e;
                }
                deliver(requestGeneration, requestCode, listener, success, state,
                        success ? asyncResult.getResult() : failure);
            }
        });
    }

    private void deliver(final int requestGeneration, final int requestCode, final BaseDataListener listener,
                         final boolean success, final int state, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (requestGeneration != generation.get()) {
                    return;
                }
                if (success) {
                    listener.onSuccess(requestCode, result);
                } else {
                    listener.onFailure(requestCode, state, result);
                }
            }
        });
    }
}
