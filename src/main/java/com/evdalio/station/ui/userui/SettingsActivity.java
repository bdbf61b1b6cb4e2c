/*
 * Runs the settings screen, whose rows toggle push, clear the image disk cache, check for updates,
 * and open the feedback and about screens. The push setting lives in shared preferences: getData
 * reads it into isPushOn, and initView shows it on cb_switch, where checked means push is stopped.
 * startPushSwitch flips the box, stops or resumes JPush and writes the new value. Cache clearing
 * runs on a background thread after confirmation, and a handler created in initView shows the done
 * toast after a fixed one-second delay, not when clearing finishes.
 */
package com.evdalio.station.ui.userui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.common.util.UpdateUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.common.Constants;
import com.evdalio.station.ui.AboutActivity;
import com.evdalio.station.widget.MyDialog;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private int isPushOn;// 推送服务关闭状态（0为开启，1为关闭）
    private ImageView iv_left;
    private TextView tv_center_title;
    private CheckBox cb_switch;

    public SettingsActivity() {
        super(R.layout.act_settings, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_push_switch:
                startPushSwitch();// 消息推送设置
                break;
            case R.id.rl_clear_buffer:
                startClearBuffer();// 清理缓存
                break;
            case R.id.rl_update:
                startCheckUpdate();// 软件版本更新
                break;
            case R.id.rl_feedback:
                IntentUtil.startIntent(this, FeedBackActivity.class);// 用户反馈
                break;
            case R.id.rl_about:
                IntentUtil.startIntent(this, AboutActivity.class);// 关于软件
                break;
        }
    }

    /**
     * 消息推送开关
     */
    public void startPushSwitch() {
        final SharedPreferences sp = getSharedPreferences(Constants.SPSETTINGNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The box's current state picks the action: unchecked (push on) becomes checked, push
        // stops and 1 is stored; checked becomes unchecked, push resumes and 0 is stored.
        if (!cb_switch.isChecked()) {
            cb_switch.setChecked(true);
            JPushInterface.stopPush(getApplicationContext());// 关闭推送
            edit.putInt(Constants.SPPUSHSWITCH, 1);
            ToastUtil.showToast("推送服务已关闭");
        } else {
            cb_switch.setChecked(false);
            JPushInterface.resumePush(getApplicationContext());// 重新开启推送
            edit.putInt(Constants.SPPUSHSWITCH, 0);
            ToastUtil.showToast("推送服务已开启");
        }
        // commit writes the preference synchronously before returning; its boolean result is
        // ignored.
        edit.commit();
    }

    /**
     * 清理缓存
     */
    public void startClearBuffer() {
        MyDialog.showConfirm(SettingsActivity.this, "提示信息", "真的要清理缓存吗？",
                "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Disk-cache clearing runs off the calling thread; any exception there is
                        // only printed.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    ImageLoader imageLoader = ImageLoader
                                            .getInstance();
                                    if (imageLoader != null)
                                        imageLoader.clearDiskCache();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }.start();

                        // The done toast is queued for 1000 ms later regardless of whether the
                        // thread has finished or failed. handler is null until initView has run.
                        handler.sendEmptyMessageDelayed(1, 1000);

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Assigned in initView and used by the clear-cache confirm button; its handleMessage shows the
     * same toast for any message it receives.
     */
    private Handler handler;

    public void startCheckUpdate() {
        // 检查最新版本
        UpdateUtil.CheckNewVersion();
    }

    @Override
    protected void getData() {
        // 获取推送服务当前状态
        SharedPreferences sp = getSharedPreferences(Constants.SPSETTINGNAME,
                Context.MODE_PRIVATE);
        // A missing key reads as 0, so before any toggle the push setting counts as on.
        isPushOn = sp.getInt(Constants.SPPUSHSWITCH, 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_center_title.setText("设   置");
        tv_center_title.setVisibility(View.VISIBLE);
        cb_switch = (CheckBox) findViewById(R.id.cb_switch);
        // Relies on getData having run first; otherwise isPushOn keeps its default 0 and the box
        // shows push as on.
        if (isPushOn == 0) {
            cb_switch.setChecked(false);
        } else {
            cb_switch.setChecked(true);
        }
        // Created with no Looper argument, so it is bound to the thread running initView, and the
        // toast is shown on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ToastUtil.showToast("缓存已清理");
            }
        };
    }

}
