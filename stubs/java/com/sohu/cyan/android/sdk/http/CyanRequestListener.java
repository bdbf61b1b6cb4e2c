// Stand-in for the comment service SDK: answer of a request, on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
    void onRequestSucceeded(T resp);

    void onRequestFailed(CyanException e);
}
