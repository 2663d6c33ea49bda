// Stand-in for the app's HTTP server: maps each handler path (as in the app's CommonUrl) and each
// page name to the area class that answers it.
package com.norridor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class Router {

    /** Answers one POST handler: the request fields (the JSON sent as "data") to the reply envelope. */
    public interface Ashx {
        JsonObject reply(JsonObject fields, Store store);
    }

    /** Answers one page: the query parameters to an HTML document. */
    public interface Page {
        String html(Map<String, String> query, Store store);
    }

    public static class UnknownPathException extends RuntimeException {
        public UnknownPathException(String path) {
            super(path);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Ashx> ashxHandlers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    /** path is the CommonUrl value, e.g. "User/UserLogin.ashx". */
    public void ashx(String path, Ashx handler) {
        if (ashxHandlers.put(path, handler) != null) {
            throw new IllegalStateException("handler registered twice: " + path);
        }
    }

    /** name is the CommonUrl value without its trailing "?", e.g. "yinsi.html". */
    public void page(String name, Page handler) {
        if (pages.put(name, handler) != null) {
            throw new IllegalStateException("page registered twice: " + name);
        }
    }

    String answerAshx(String path, String data, Store store) {
        Ashx handler = ashxHandlers.get(path);
        if (handler == null) {
            throw new UnknownPathException(path);
        }
        JsonObject fields = data == null || data.trim().isEmpty()
                ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
        // One request at a time works on the store, so a check and the write after it stay together.
        synchronized (store) {
            return GSON.toJson(handler.reply(fields, store));
        }
    }

    String answerPage(String name, Map<String, String> query, Store store) {
        Page handler = pages.get(name);
        if (handler == null) {
            throw new UnknownPathException(name);
        }
        synchronized (store) {
            return handler.html(query, store);
        }
    }
}
