/*
 * Base for fragment-hosting activities. onCreate locks portrait, removes the window title, sets
 * the layout and runs afinal view injection, then calls getData, initTitle and initView. With a
 * title, the history icon is hidden and the more icon opens the user screen. Resume and pause go
 * to two analytics services and the push service, and on destroy the network manager drops this
 * activity's requests. The class is also its own share result listener, so it can pass itself to
 * share.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.core.ShareParamsFactory;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.net.AnimateFirstDisplayListener;
import com.evdalio.station.ui.userui.UserActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;

public abstract class BaseFragmentActivity extends FragmentActivity implements PlatformActionListener {
    protected View v_title;
    protected ImageView iv_more;
    protected View rootView;
    protected int mLayoutId = 0;
    protected boolean mHasTitle = true;
    protected AnimateFirstDisplayListener mAnimateFirstDisplayListener;
    protected ImageView iv_show_history;

    public BaseFragmentActivity(int mLayoutId) {
        this.mLayoutId = mLayoutId;
        this.mHasTitle = true;
    }

    public BaseFragmentActivity(int layoutId, boolean hasTitle) {
        this.mLayoutId = layoutId;
        this.mHasTitle = hasTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mLayoutId);
        // Injection runs after the layout is set, so annotated fields can be found in it, and
        // before getData and initView, so subclasses see them filled.
        FinalActivity.initInjectedView(this);
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        getData();
        initTitle();
        initView(savedInstanceState);
    }

    protected void initTitle() {
        // With a title, the layout must contain the more and history icons, or the calls below
        // throw a NullPointerException on the null lookups.
        if (mHasTitle) {
            mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
            v_title = findViewById(R.id.rl_common_icon_bar);
            iv_more = (ImageView) findViewById(R.id.iv_top_more);
            iv_show_history = (ImageView) findViewById(R.id.iv_show_history);
            // The history icon starts hidden; subclasses that need it must show it again in
            // initView.
            iv_show_history.setVisibility(View.GONE);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more icon always leads to the user screen; subclasses replace this by
                    // setting their own listener after initTitle.
                    IntentUtil.startIntent(BaseFragmentActivity.this, UserActivity.class);
                }
            });
        }
    }

    protected abstract void getData();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void hideKeyboard(View requestFocus) {
        InputMethodManager imm = (InputMethodManager) BaseFragmentActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && BaseFragmentActivity.this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(BaseFragmentActivity.this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        // The push service is told when this screen resumes and pauses, along with the analytics
        // services.
        JPushInterface.onResume(BaseFragmentActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        JPushInterface.onPause(BaseFragmentActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Requests are dropped before the base teardown, while the activity is still intact.
        NetManager.getInstance().stopRequests(this);
        super.onDestroy();
    }


    /**
     * The object becomes a share data map, and a non-silent sheet lists the platforms and reports
     * results to the given listener, which may be this activity.
     */
    protected void share(Object object, PlatformActionListener platformActionListener) {
        final OnekeyShare oks = new OnekeyShare();
        HashMap<String, Object> data = ShareParamsFactory.getInstance().generateParams(object);
        oks.setData(data);
        oks.setSilent(false);
        oks.setCallback(platformActionListener);
        oks.show(this);
    }

    /**
     * Looks up a drawable by resource id from this activity's resources.
     */
    protected Drawable getResDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // A share error only prints its stack trace.
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled share only logs the action code.
        LogUtil.d(String.valueOf(i));
    }
}
