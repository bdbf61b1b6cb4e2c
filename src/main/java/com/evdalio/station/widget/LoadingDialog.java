/*
 * A title-less dialog built from dialog_loading whose text line can be changed after creation
 * through setText.
 */
package com.evdalio.station.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.evdalio.station.R;

/**
 * 加载框: a spinner with a line of text.
 */
public class LoadingDialog extends Dialog {

    private TextView tv_text;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        tv_text = (TextView) findViewById(R.id.tv_text);
    }

    public void setText(String text) {
        tv_text.setText(text);
    }
}
