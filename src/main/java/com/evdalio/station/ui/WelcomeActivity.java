/*
 * Shows a splash image and then opens the main news list, either after a 3000 ms delay or at once
 * when the image is tapped. A Handler message with what == 1 is posted at start-up to trigger the
 * delayed jump. The laterjump flag, and removing that message on destroy, keep the jump from
 * running twice or after the screen is gone.
 */
package com.evdalio.station.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.evdalio.common.template.BaseActivity;
import com.evdalio.station.R;
import com.evdalio.station.ui.newslistui.MainNewsListActivity;

/**
 * 
 * 描述：开场页面
 */
public class WelcomeActivity extends BaseActivity {
	private ImageView ivWelcome;
	private static long sleepTime = 3000;
	Handler mHandler;
	/**
	 * Cleared by a tap, so a still-pending delayed message will not open the main list a second
	 * time.
	 */
	private boolean laterjump = true;
    public WelcomeActivity()
    {
        super(R.layout.act_welcome);
    }

	@Override
	protected void getData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
        ivWelcome = (ImageView) findViewById(R.id.iv_welcome);

        ivWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laterjump = false;
				jumpToMain();
            }
        });

        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1&& laterjump)
                {
                    jumpToMain();
                }
                super.handleMessage(msg);
            }
        };

        mHandler.sendEmptyMessageDelayed(1,sleepTime);

	}
	public void jumpToMain() {
        Intent intent = new Intent(WelcomeActivity.this,MainNewsListActivity.class);
        startActivity(intent);
        finish();
	}

	@Override
	protected void onDestroy() {
		// A screen left before the delay passes must not open the main list.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

}
