/*
 * Shows the user agreement text, which a background task fetches as a remote UTF-8 text file as
 * soon as the view is set up. A loading layout is shown while the task runs. A null result hides
 * it and shows a reload layout, and tapping that layout starts the fetch again. onDestroy stops
 * this activity's network requests and cancels the latest task.
 */
package com.evdalio.station.ui.userui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdalio.common.http.NetManager;
import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.FileHelper;
import com.evdalio.station.R;
import com.evdalio.station.model.common.ProjectUrl;

import java.util.Random;

/**
 * 功能：用户协议
 */
public class UserAgreementActivity extends BaseActivity {
    private TextView tv_center_title;
    private ImageView iv_left;
    private TextView tv_agreement;
    private RelativeLayout re_layout_loading;
    private RelativeLayout re_layout_reload;
    /**
     * Holds only the most recent fetch: each getAgreement call replaces it, and onDestroy cancels
     * whichever task it points to.
     */
    private AsyncTask<Object, Object, Object> task;

    public UserAgreementActivity() {
        super(R.layout.act_user_agreement);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("用户协议");
        iv_left.setVisibility(View.VISIBLE);
        re_layout_loading = (RelativeLayout) findViewById(R.id.re_layout_loading);
        re_layout_reload = (RelativeLayout) findViewById(R.id.re_layout_reload);
        re_layout_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                re_layout_loading.setVisibility(View.VISIBLE);
                getAgreement();
            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getAgreement();
    }

    /**
     * 获取用户协议内容
     */
    public void getAgreement() {
        task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                re_layout_loading.setVisibility(View.VISIBLE);
                re_layout_reload.setVisibility(View.GONE);
            }
            @Override
            protected Object doInBackground(Object... params) {
                Random random = new Random();
                // Appends a random number from 0 to 999 as the query string, for example ?417, so
                // successive loads usually use different URLs and are less likely to be answered
                // from a cache.
                return FileHelper.getTextByline(ProjectUrl.AGREEMENT_URL + "?" + random.nextInt(1000), "utf-8");
            }

            @Override
            protected void onPostExecute(Object result) {
                re_layout_loading.setVisibility(View.GONE);
                // A null result counts as a failed load: the reload layout is offered, and any
                // text already shown stays in place.
                if (result != null) {
                    tv_agreement.setText(result.toString());
                } else {
                    re_layout_reload.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetManager.getInstance().stopRequests(this);
        task.cancel(true);
    }
}
