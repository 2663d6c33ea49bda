// Stand-in for the app's HTTP server: the reply envelope {"status":..,"message":..,"data":[..]}
// that the app's models (StatusMessage and the XxxModel classes) read, and the HTML of its pages.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Replies {

    private Replies() {
    }

    public static JsonObject reply(int status, String message, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    public static JsonObject ok(String message) {
        return reply(1, message, new JsonArray());
    }

    public static JsonObject ok(String message, JsonArray data) {
        return reply(1, message, data);
    }

    public static JsonObject status(int status, String message) {
        return reply(status, message, new JsonArray());
    }

    /** A request field as a string, "" when absent. */
    public static String field(JsonObject fields, String name) {
        JsonElement value = fields.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A copy of the record without the named fields (e.g. a user without its password). */
    public static JsonObject without(JsonObject record, String... names) {
        JsonObject copy = record.deepCopy();
        for (String name : names) {
            copy.remove(name);
        }
        return copy;
    }

    /** A plain HTML page: the title as heading, each paragraph as text. */
    public static String html(String title, Iterable<String> paragraphs) {
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head>\n<body>\n<h1>")
                .append(escape(title)).append("</h1>\n");
        for (String paragraph : paragraphs) {
            page.append("<p>").append(escape(paragraph)).append("</p>\n");
        }
        return page.append("</body></html>\n").toString();
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
