/*
 * HTTP callback that parses a successful response body into its type argument and passes the
 * result to onSuccess. Other status codes are only logged.
 */
package com.evdalio.common.http;

import android.content.Context;

import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Http回调
 */
public abstract class JsonHttpCallBack<T> extends AbstractHttpCallBack {
    /**
     * The cast needs the direct superclass written with a type argument; a subclass declared
     * without one gets a plain Class here and throws ClassCastException.
     */
    private Type type;

    public JsonHttpCallBack(String text, Context context, boolean needDialog) {
        super(text, context, needDialog);
        // The type argument that the subclass declares, e.g. new JsonHttpCallBack<User>(...) {}.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onResponse(Call call, String response, int code, String message) {
        // The base call runs first, so the loading dialog is already closed when onSuccess runs.
        super.onResponse(call, response, code, message);
        // Every code below 400, including redirects, is parsed as success; anything else never
        // reaches onSuccess.
        if (code < 400) {
            T entity = Json2ObjUtil.json2Obj(response, type);
            onSuccess(call, entity);
        }else{
            LogUtil.d(String.valueOf(code));
            LogUtil.d(message);
        }
    }

    public abstract void onSuccess(Call call, T data);
}
