package com.norridor.huibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * AsyncTaskManager + BasePresenter against a local HTTP listener: the POST carries the form field
 * "data", the reply body reaches onSuccess on the main thread, a refused connection reaches onFailure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {

    private String savedUrl;
    private HttpServer server;
    private volatile String receivedBody;

    @Before
    public void setUp() {
        savedUrl = BaseHuiApp.APP_SERVER_URL;
    }

    @After
    public void tearDown() {
        BaseHuiApp.APP_SERVER_URL = savedUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void successReplyReachesOnSuccessOnMainThreadWithDataField() throws Exception {
        final String reply = "{\"status\":1,\"message\":\"ok\"}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/App_Ashx/Ashx/User/Echo.ashx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receivedBody = exchange.getRequestMethod() + " " + read(exchange.getRequestBody());
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/App_Ashx/Ashx/";

        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", "7");
        final HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));

        Recorder recorder = new Recorder(requestMap, "User/Echo.ashx");
        AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication()).request(1001, true, recorder);
        recorder.await();

        assertEquals("success", recorder.outcome);
        assertEquals(1001, recorder.code);
        assertEquals(reply, recorder.result);
        assertTrue(recorder.onMainThread);
        assertNotNull(receivedBody);
        assertEquals("POST data=" + requestMap.get("data"), URLDecoder.decode(receivedBody, "UTF-8"));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:" + port + "/App_Ashx/Ashx/";

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("data", "{}");
        Recorder recorder = new Recorder(requestMap, "User/Echo.ashx");
        AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication()).request(1002, true, recorder);
        recorder.await();

        assertEquals("failure", recorder.outcome);
        assertEquals(1002, recorder.code);
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void backToBackRequestsEachPostTheFieldsTheyWereMadeWith() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/App_Ashx/Ashx/User/Echo.ashx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = read(exchange.getRequestBody()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/App_Ashx/Ashx/";

        // A screen that reassigns its requestMap field right after each request() call.
        final Map<Integer, Object> replies = new java.util.concurrent.ConcurrentHashMap<>();
        final HashMap<String, String>[] requestMap = new HashMap[1];
        BaseDataListener screen = new BaseDataListener() {
            public void onSuccess(int requestCode, Object result) {
                replies.put(requestCode, result);
            }

            public void onFailure(int requestCode, int state, Object result) {
                replies.put(requestCode, "failure");
            }

            public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
                new BasePresenter<>(RuntimeEnvironment.getApplication()).requestPostHttpData(asyncResult, requestMap[0], "User/Echo.ashx");
            }
        };
        AsyncTaskManager manager = AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication());
        for (int code = 1; code <= 3; code++) {
            requestMap[0] = new HashMap<>();
            requestMap[0].put("data", "request" + code);
            manager.request(code, true, screen);
        }
        requestMap[0] = null;
        for (int i = 0; i < 500 && replies.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("data=request1", replies.get(1));
        assertEquals("data=request2", replies.get(2));
        assertEquals("data=request3", replies.get(3));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    /** A screen in miniature: posts requestMap in doInBackground and records the callback. */
    private static class Recorder implements BaseDataListener {
        private final Map<String, String> requestMap;
        private final String path;
        volatile String outcome;
        int code;
        Object result;
        boolean onMainThread;

        Recorder(Map<String, String> requestMap, String path) {
            this.requestMap = requestMap;
            this.path = path;
        }

        @Override
        public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
            new BasePresenter<Object>(RuntimeEnvironment.getApplication()).requestPostHttpData(asyncResult, requestMap, path);
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            record("success", requestCode, result);
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {
            record("failure", requestCode, result);
        }

        private void record(String outcome, int requestCode, Object result) {
            this.code = requestCode;
            this.result = result;
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.outcome = outcome;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && outcome == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
