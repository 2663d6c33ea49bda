// Stand-in for the app's HTTP server (not reachable here): answers the app's POST calls to
// /App_Ashx/Ashx/<path> and its page loads from /App_Ashx/Views/<page> on 127.0.0.1, working on an
// in-memory store seeded from the JSON data files under standin/ on the classpath.
package com.norridor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    static final String ASHX_PREFIX = "/App_Ashx/Ashx/";
    static final String VIEWS_PREFIX = "/App_Ashx/Views/";

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Router router = new Router();

    private StandInServer(int port) throws IOException {
        // One line per area: each area's class registers its own paths.
        AccountHandlers.register(router);
        ContentHandlers.register(router);
        MemberHandlers.register(router);
        HtpHandlers.register(router);
        WalletHandlers.register(router);
        PromoteHandlers.register(router);
        MemberAreaHandlers.register(router);
        GoodsHandlers.register(router);
        HbHandlers.register(router);

        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.httpServer.start();
        return server;
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for the app's cheapclub.server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(ASHX_PREFIX) && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
                form.putAll(parseForm(readBody(exchange.getRequestBody())));
                String reply = router.answerAshx(path.substring(ASHX_PREFIX.length()), form.get("data"), store);
                send(exchange, reply, "application/json; charset=utf-8");
            } else if (path.startsWith(VIEWS_PREFIX)) {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                String html = router.answerPage(path.substring(VIEWS_PREFIX.length()), query, store);
                send(exchange, html, "text/html; charset=utf-8");
            } else {
                sendNotFound(exchange, path);
            }
        } catch (Router.UnknownPathException e) {
            sendNotFound(exchange, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void sendNotFound(HttpExchange exchange, String path) throws IOException {
        System.err.println("stand-in server: no handler for " + exchange.getRequestMethod() + " " + path);
        exchange.sendResponseHeaders(404, -1);
    }

    private static void send(HttpExchange exchange, String text, String contentType) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Reads "a=1&b=2" (URL-encoded) into a map; null or "" gives an empty map. */
    static Map<String, String> parseForm(String encoded) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /** Starts the server on the port given as first argument (default 0) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = start(port);
        System.out.println(server.baseUrl());
    }
}
