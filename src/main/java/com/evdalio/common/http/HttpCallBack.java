/*
 * Callback contract for an HTTP call: a start notice, then a response with body text, status code
 * and message, or an I/O failure.
 */
package com.evdalio.common.http;

import java.io.IOException;

import okhttp3.Call;

/**
 * Http回调
 */
public interface HttpCallBack {
    void onStart();

    void onResponse(Call call, String response, int code, String message);

    void onFailure(Call call, IOException e);
}
