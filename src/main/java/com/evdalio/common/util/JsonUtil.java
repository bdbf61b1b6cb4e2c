package com.evdalio.common.util;

import org.json.JSONArray;

/**
 * JSON 工具
 */
public class JsonUtil {

    /**
     * A new array with the items of first followed by those of second.
     */
    public static JSONArray joinJSONArray(JSONArray first, JSONArray second) {
        JSONArray joined = new JSONArray();
        for (int i = 0; i < first.length(); i++) {
            joined.put(first.opt(i));
        }
        for (int i = 0; i < second.length(); i++) {
            joined.put(second.opt(i));
        }
        return joined;
    }
}
