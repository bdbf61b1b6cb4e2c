/*
 * Callback contract that reports a view together with an integer position to a listener.
 */
package com.evdalio.common.adapter;

import android.view.View;

public interface OnCustomListener {

    void onCustomerListener(View view, int pos);

}
