package com.velbenia.android.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JsonUtil {

    /** The map as a JSON object text, e.g. {"unionid":"..."}. Static: AuthUtil calls it through a null field. */
    public static String mapToJson(Map<String, String> map) {
        return JSON.toJSONString(map);
    }
}
