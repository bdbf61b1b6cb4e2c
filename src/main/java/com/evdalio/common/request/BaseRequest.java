/*
 * Base for requests that stores the parameters, the callback and a weak reference to the context,
 * leaving path and execution to subclasses.
 */
package com.evdalio.common.request;

import android.content.Context;

import com.evdalio.common.http.HttpCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 基础请求层
 */
public abstract class BaseRequest implements Request {
    protected String COMMON_HEAD = "";
    /**
     * Held weakly so a pending request does not keep the context alive.
     */
    protected WeakReference<Context> mContext;
    protected HttpCallBack callBack;
    protected HashMap<String, Object> params;

    public BaseRequest(HashMap<String, Object> params, Context context, HttpCallBack callBack) {
        this.params = params;
        this.mContext = new WeakReference<>(context);
        this.callBack = callBack;
    }
}
