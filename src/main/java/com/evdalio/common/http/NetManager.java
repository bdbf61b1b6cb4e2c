/*
 * Wraps OkHttp for asynchronous GET and JSON POST calls that all run through one client and report
 * to an HttpCallBack. Every public request method ends in enqueue, which calls onStart, records
 * the Call and queues it; OkHttp's background callback hands the outcome to deliver, which posts
 * it to the main looper. deliver drops the call from mCalls and runs the callback only when the
 * call was not cancelled, so stopRequests with a screen's tag silences results still in flight.
 */
package com.evdalio.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求层: one shared OkHttp client. Each request carries the caller's tag, so stopRequests can
 * cancel a screen's calls. onStart runs on the calling thread before the call; the outcome is
 * handed to the main thread, and a call cancelled by then reports nothing.
 */
public class NetManager {
    /**
     * Media type of the body that postAsyncByJson sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static NetManager instance;

    private OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper so every onResponse and onFailure of an HttpCallBack runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** Calls whose outcome has not reached the main thread yet, finished ones included. */
    private List<Call> mCalls = new ArrayList<>();

    private NetManager() {
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * GET with the params added to the url's query.
     */
    public void getAsync(String url, HashMap<String, Object> params, HttpCallBack callBack, Object tag) {
        // HttpUrl.get throws on a url it cannot parse, and that happens before onStart is called.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values become text through String.valueOf, so a null value is sent as the text null;
            // for example {page=2} on /list gives /list?page=2.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(builder.build()).tag(tag).build(), callBack);
    }

    public void getAsync(String url, HttpCallBack callBack, Object tag) {
        enqueue(new Request.Builder().url(url).tag(tag).build(), callBack);
    }

    /**
     * POST with the params as a JSON object body.
     */
    public void postAsyncByJson(String url, HashMap<String, Object> params, HttpCallBack callBack, Object tag) {
        // Gson writes the map as one JSON object; for example {id=5} becomes {"id":5}.
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
        enqueue(new Request.Builder().url(url).post(body).tag(tag).build(), callBack);
    }

    public void stopRequests(Object tag) {
        for (Call call : mCalls) {
            // Tags are compared by identity, so the caller must pass the very object it gave with
            // the requests, not an equal one.
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }

    private void enqueue(Request request, final HttpCallBack callBack) {
        // onStart runs synchronously on the calling thread, before the call is queued.
        callBack.onStart();
        Call newCall = mClient.newCall(request);
        // Recorded before enqueue so stopRequests can find the call even before any result
        // arrives.
        mCalls.add(newCall);
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // Code and message are read here on the OkHttp thread, so the posted Runnable
                // needs only plain values and not the Response.
                final int code = response.code();
                final String message = response.message();
                final String body;
                try {
                    // The whole body is read here, off the main thread; a read error is reported
                    // through the same path as a failed call.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(call, body, code, message);
                    }
                });
            }
        });
    }

    private void deliver(final Call call, final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removed whether or not the call was cancelled, so mCalls only holds calls whose
                // outcome is still on its way.
                mCalls.remove(call);
                // A call cancelled after its result arrived but before this Runnable runs still
                // reports nothing.
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
