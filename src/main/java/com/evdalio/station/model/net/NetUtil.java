/*
 * Helpers for a JSON response envelope: parse the text, treat result "1" as success, show
 * error_msg otherwise, and let Gson map the data field to a class.
 */
package com.evdalio.station.model.net;

import com.google.gson.Gson;
import com.evdalio.common.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    public static JSONObject getJsonObject(String jsonString) {
        // On malformed text, prints the stack trace and returns null, so callers must check for
        // null.
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getStatus(JSONObject jsonObject) {
        // optString gives "" for a missing key, so a response with no result counts as failure; a
        // failure shows a toast with the error message.
        if (jsonObject != null && "1".equals(jsonObject.optString("result"))) {
            return true;
        } else {
            ToastUtil.showToast(NetUtil.getErrorMsg(jsonObject));
            return false;
        }
    }

    public static String getErrorMsg(JSONObject jsonObject) {
        if (jsonObject == null){
            return "json 为null";
        }

        // Returns an empty string when error_msg is absent.
        return jsonObject.optString("error_msg");
    }

    public static Object getData(JSONObject jsonObject,Class clazz){
        Gson gson = new Gson();
        // data is read as a string, so a nested object becomes its JSON text for Gson to parse; if
        // data is absent, the empty string makes Gson return null.
        return gson.fromJson(jsonObject.optString("data"),clazz);
    }
}
