/*
 * Base activity built on the afinal FinalActivity, with subclasses passing their layout id.
 * onCreate locks portrait, removes the window title, sets the layout, then calls getData,
 * initTitle and initView in that order. Resume and pause are reported to two analytics services.
 * On stop the shared image loader is stopped, and on destroy the network manager drops this
 * activity's requests. It also offers keyboard hiding and a share sheet built from share
 * parameters.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.sharesdk.core.ShareParamsFactory;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.http.NetManager;
import com.evdalio.station.R;
import com.evdalio.station.model.net.AnimateFirstDisplayListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;

public abstract class BaseActivity extends FinalActivity {
    protected View rootView;
    protected int mLayoutId = 0;
    protected boolean mHasTitle = true;
    protected AnimateFirstDisplayListener mAnimateFirstDisplayListener;
    protected ImageView iv_more;
    protected ImageView iv_show_history;

    public BaseActivity(int mLayoutId) {
        this.mLayoutId = mLayoutId;
        this.mHasTitle = true;
    }

    public BaseActivity(int layoutId, boolean hasTitle) {
        this.mLayoutId = layoutId;
        this.mHasTitle = hasTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires window features to be requested before content is set, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mLayoutId);
        // The first child of the content frame is the root of the inflated layout.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // This order lets initView use what getData loaded and the title views that initTitle
        // found.
        getData();
        initTitle();
        initView(savedInstanceState);
    }

    /**
     * Without a title the listener and icon fields stay null, so subclasses must check mHasTitle
     * before using them.
     */
    protected void initTitle() {
        if (mHasTitle) {
            mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
            iv_more = (ImageView)findViewById(R.id.iv_top_more);
            iv_show_history = (ImageView)findViewById(R.id.iv_show_history);
        }
    }

    protected abstract void getData();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus; with nothing focused it does
     * nothing.
     */
    public void hideKeyboard(View requestFocus) {
        InputMethodManager imm = (InputMethodManager) BaseActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && BaseActivity.this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader is shared, so stopping it cancels image tasks for the whole app, not only
        // this screen.
        ImageLoaderFactory.getImageLoader().stop();
    }

    @Override
    protected void onDestroy() {
        // Requests are dropped before the base teardown, while the activity is still intact.
        NetManager.getInstance().stopRequests(this);
        super.onDestroy();
    }


    /**
     * The object is turned into a share data map, and a non-silent share sheet lists the platforms
     * and reports results to the listener.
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
     * Releases the share SDK for this context.
     */
    protected void releaseShareSdk() {
        ShareSDK.stopSDK(this);
    }
}
