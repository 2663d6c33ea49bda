// Stand-in for the app's HTTP server: the reply envelope {"status":..,"message":..,"data":[..]}
// that the app's models (StatusMessage and the XxxModel classes) read, and the HTML of its pages.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    /** Every named field of the record, "" for those it lacks. */
    public static JsonObject fieldsOf(JsonObject record, String... names) {
        JsonObject copy = new JsonObject();
        for (String name : names) {
            copy.addProperty(name, field(record, name));
        }
        return copy;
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

    /** The current time as the records write it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The record's "Paragraphs" (a page's text), none when absent. */
    public static List<String> paragraphs(JsonObject record) {
        List<String> lines = new ArrayList<>();
        if (record.has("Paragraphs")) {
            for (JsonElement paragraph : record.getAsJsonArray("Paragraphs")) {
                lines.add(paragraph.getAsString());
            }
        }
        return lines;
    }

    /** All records of a table. */
    public static List<JsonObject> records(Store store, String table) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : store.table(table)) {
            all.add(element.getAsJsonObject());
        }
        return all;
    }

    /** A money field of a record (zero when absent, empty or not a number, or without a record). */
    public static BigDecimal amount(JsonObject record, String field) {
        String text = record == null ? "" : field(record, field).trim();
        try {
            return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Money as the app shows it, with two decimals. */
    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A SHA-256 digest in Base64, used as the signature of the payment strings. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The order string for Alipay's PayTask in the message: the app.pay parameters of the order with
     * a stand-in signature (a digest of them). The order stays unpaid.
     */
    public static JsonObject alipay(JsonObject order, String subject) {
        String bizContent = "{\"out_trade_no\":\"" + field(order, "OrderCode") + "\",\"total_amount\":\""
                + money(amount(order, "payMoney")) + "\",\"subject\":\"" + subject
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String[][] params = {{"app_id", "YOUR_ALIPAY_APP_ID"}, {"biz_content", bizContent}, {"charset", "utf-8"},
                {"method", "alipay.trade.app.pay"}, {"sign_type", "RSA2"}, {"timestamp", now()}, {"version", "1.0"}};
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (String[] param : params) {
            plain.append(plain.length() == 0 ? "" : "&").append(param[0]).append('=').append(param[1]);
            encoded.append(param[0]).append('=').append(encode(param[1])).append('&');
        }
        // The signature here is a Base64 SHA-256 digest of the joined parameters. Alipay reads
        // sign_type RSA2 as an RSA signature with SHA-256, made with the merchant's private key,
        // which its gateway checks against the registered public key, so this order string cannot
        // be paid.
        return ok(encoded.append("sign=").append(encode(digest(plain.toString()))).toString());
    }

    /** The WeChat pay parameters of the order (WeChatKeyModel). The order stays unpaid. */
    public static JsonObject wechat(JsonObject order, Store store) {
        JsonObject item = new JsonObject();
        item.addProperty("appid", "");
        item.addProperty("partnerid", "YOUR_WECHAT_MCH_ID");
        item.addProperty("prepayid", "wx" + field(order, "OrderCode"));
        item.addProperty("package", "Sign=WXPay");
        item.addProperty("noncestr", store.randomText("abcdefghijklmnopqrstuvwxyz0123456789", 32));
        item.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is a SHA-256 digest of prepayid, noncestr and timestamp alone. WeChat Pay
        // checks an app-payment sign computed over all the sorted key=value parameters, appid
        // included, with the merchant's API key, so WeChat would refuse these parameters.
        item.addProperty("sign", digest(field(item, "prepayid") + field(item, "noncestr") + field(item, "timestamp")));
        JsonArray data = new JsonArray();
        data.add(item);
        return ok("获取成功", data);
    }
}
