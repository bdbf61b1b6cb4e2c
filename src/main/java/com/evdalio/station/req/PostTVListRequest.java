/*
 * Wraps a parameter map in a request that, when executed, posts the map as a JSON body
 * asynchronously through the shared NetManager, using the callback and context given at
 * construction.
 */
package com.evdalio.station.req;

import android.content.Context;

import com.evdalio.common.http.HttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.request.BaseRequest;

import java.util.HashMap;

public class PostTVListRequest extends BaseRequest {

    public PostTVListRequest(HashMap<String, Object> params, Context context, HttpCallBack callback) {
        super(params, context, callback);
    }

    @Override
    public void execute() {
        NetManager.getInstance().postAsyncByJson(getPath(), params, callBack, mContext.get());
    }

    @Override
    public String getPath() {
        return "";
    }
}
