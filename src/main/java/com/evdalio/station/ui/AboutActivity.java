/*
 * Shows an about screen whose text is read in the background from a fixed address and put into a
 * text view. A loading panel covers the screen during each read. A null result reveals a reload
 * panel, and tapping it starts the same read again. The back arrow closes the screen, and
 * NetManager requests tied to it are stopped when it is destroyed.
 */
package com.evdalio.station.ui;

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

public class AboutActivity extends BaseActivity {

	private TextView tv_center_title;
	private ImageView iv_left;

	private TextView tv_about;// 关于
    private RelativeLayout re_layout_loading;
    private RelativeLayout re_layout_reload;

	public AboutActivity() {
		super(R.layout.act_about, false);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tv_center_title = (TextView) findViewById(R.id.tv_center_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_about = (TextView) findViewById(R.id.tvAbout);
		tv_center_title.setVisibility(View.VISIBLE);
		tv_center_title.setText("关于我们");
		iv_left.setVisibility(View.VISIBLE);
        re_layout_loading = (RelativeLayout) findViewById(R.id.re_layout_loading);
        re_layout_reload = (RelativeLayout) findViewById(R.id.re_layout_reload);
        re_layout_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                re_layout_loading.setVisibility(View.VISIBLE);
                getAbout();
            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        getAbout();

	}

    /**
     * 请求关于我们
     */
    public void getAbout(){
        // Each call starts a new AsyncTask. onPreExecute and onPostExecute run on the UI thread
        // and toggle the panels, while only the read in doInBackground runs off it.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                re_layout_loading.setVisibility(View.VISIBLE);
                re_layout_reload.setVisibility(View.GONE);
            }
            @Override
            protected Object doInBackground(Object... params) {
                Random random = new Random();
                // A random number from 0 to 999 is appended as a query string, for example
                // ABOUT_URL?417, so repeated reads usually use different addresses.
                return FileHelper.getTextByline(ProjectUrl.ABOUT_URL+"?"+random.nextInt(1000),"utf-8");
            }
            @Override
            protected void onPostExecute(Object s) {
                re_layout_loading.setVisibility(View.GONE);
                // On a null result the text view keeps whatever it showed before, and only the
                // reload panel appears so the user can retry.
                if (s != null){
                    tv_about.setText(s.toString());
                }else{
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
	}

}
