package com.norridor.huibase.BaseAction;

import android.content.Context;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求: 在 doInBackground 中调用, 记下以表单方式 POST 到 BaseHuiApp.APP_SERVER_URL + path 的请求
 * (参数在调用时复制, 页面随后改写 requestMap 也不影响它); AsyncTaskManager 在后台线程中发出并写入返回内容。
 */
public class BasePresenter<T> {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    protected Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    public void requestPostHttpData(AsyncResult asyncResult, Map<String, String> params, String path) throws HttpException {
        final String url = BaseHuiApp.APP_SERVER_URL + path;
        final Map<String, String> form = params == null ? null : new HashMap<>(params);
        asyncResult.setRequest(new AsyncResult.Request() {
            @Override
            public String send() throws HttpException {
                return post(url, form);
            }
        });
    }

    public void requestTunaiCardPostHttpData(AsyncResult asyncResult, Map<String, String> params, String path) throws HttpException {
        requestPostHttpData(asyncResult, params, path);
    }

    private String post(String url, Map<String, String> params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            byte[] body = formEncode(params).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code, "HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new HttpException("request failed: " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String formEncode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                String value = entry.getValue();
                sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }
}
