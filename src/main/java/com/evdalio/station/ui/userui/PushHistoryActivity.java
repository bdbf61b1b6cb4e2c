/*
 * Supplies the act_push_history layout to BaseActivity and leaves getData and initView empty, so
 * the screen shows only what that layout declares.
 */
package com.evdalio.station.ui.userui;

import android.os.Bundle;

import com.evdalio.common.template.BaseActivity;
import com.evdalio.station.R;

/**
 * 推送消息历史
 */
public class PushHistoryActivity extends BaseActivity {

    public PushHistoryActivity() {
        super(R.layout.act_push_history, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

}
