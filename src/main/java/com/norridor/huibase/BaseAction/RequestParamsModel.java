package com.norridor.huibase.BaseAction;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 请求参数: 所有参数序列化为一个 JSON 字符串, 放在表单字段 "data" 下提交。
 */
public class RequestParamsModel {

    private static final Gson GSON = new Gson();

    public static String commonRequestParamsToJson(Map<String, ?> params) {
        return GSON.toJson(params);
    }
}
