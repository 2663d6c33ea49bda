/*
 * Converts JSON text to an instance of cls using one shared Gson. Blank input gives null, and a
 * JsonParseException is rethrown as a checked HttpException with status -1 and the original
 * exception as its cause.
 */
package com.norridor.huibase.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * JSON 解析 (Gson, 按字段名对应)。
 */
public class JsonMananger {

    private static final Gson GSON = new Gson();

    /**
     * 空字符串返回 null; 不能解析的内容抛出 HttpException。
     */
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new HttpException("json parse failed: " + cls.getSimpleName(), e);
        }
    }
}
