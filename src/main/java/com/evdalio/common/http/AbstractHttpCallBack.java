/*
 * Base HTTP callback that can show a loading dialog for the duration of a call. onStart shows it,
 * and onResponse and onFailure close it. Both only act when dialogs were requested and the weakly
 * held context is an Activity that is not finishing. Responses with status 400 or above also have
 * their code and message logged.
 */
package com.evdalio.common.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evdalio.common.util.LogUtil;
import com.evdalio.station.widget.LoadingDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 * Http回调
 */
public abstract class AbstractHttpCallBack implements HttpCallBack {

    /**
     * Held weakly so a pending callback does not keep the screen alive after it finishes.
     */
    private WeakReference<Context> mContext;
    private String mText;
    private boolean mNeedDialog;
    /**
     * Assigned only in showDialog, so closeDialog does nothing if showDialog has not run.
     */
    LoadingDialog loadingDialog;

    public AbstractHttpCallBack(String text, Context context, boolean needDialog) {
        mText = text;
        mContext = new WeakReference<>(context);
        mNeedDialog = needDialog;
    }

    @Override
    public void onResponse(Call call, String response, int code, String message) {
        if (code >= 400) {
            LogUtil.d(String.valueOf(code));
            LogUtil.d(message);
        }
        closeDialog();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        closeDialog();
    }

    @Override
    public void onStart() {
        showDialog();
    }

    protected void closeDialog() {
        if (mNeedDialog) {
            Context context = mContext.get();
            // Cancelling is skipped once the activity is gone or finishing, since its window may
            // no longer exist.
            if (context != null && loadingDialog != null
                    && context instanceof Activity && !((Activity) context).isFinishing()) {
                loadingDialog.cancel();
            }
        }
    }

    protected void showDialog() {
        if (mNeedDialog) {
            loadingDialog = new LoadingDialog(mContext.get());
            // A null or empty text falls back to the default loading label.
            loadingDialog.setText(TextUtils.isEmpty(mText) ? "加载中" : mText);
            Context context = mContext.get();
            if (context != null && loadingDialog != null
                    && context instanceof Activity && !((Activity) context).isFinishing()) {
                loadingDialog.show();
            }
        }
    }
}
