/*
 * Base fragment that inflates the given layout in onCreateView, looks up title views when it has a
 * title, and calls initView once the host activity is created. It stops the shared image loader on
 * stop and when hidden. On destroy it hands itself to the application's watch. It logs resume and
 * pause.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.util.LogUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment {
    protected ImageView leftIv;
    protected TextView titleTv;
    protected TextView rightTv;
    protected ImageView rightIv;
    protected int layoutId;
    protected boolean mHasTitle = true;
    protected View rootView;

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
        this.mHasTitle = true;
    }

    public BaseFragment(int layoutId, boolean hasTitle) {
        this.layoutId = layoutId;
        this.mHasTitle = hasTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout attributes from XML are not applied.
        rootView = inflater.inflate(layoutId, null, false);
        // initTitle must run after rootView is set because it searches within it.
        initTitle();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs only after the activity is created, so subclasses can use the activity and
        // the title views.
        initView(savedInstanceState);
    }

    /**
     * 是否带标题
     */
    protected void initTitle() {
        // Without a title these four fields stay null.
        if (mHasTitle) {
            leftIv = (ImageView) rootView.findViewById(R.id.iv_left);
            rightTv = (TextView) rootView.findViewById(R.id.tv_right);
            rightIv = (ImageView) rootView.findViewById(R.id.iv_right);
            titleTv = (TextView) rootView.findViewById(R.id.tv_title);
        }
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onStop() {
        ImageLoaderFactory.getImageLoader().stop();
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment stops the shared loader, which cancels all pending image tasks
            // in the app.
            ImageLoaderFactory.getImageLoader().stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the base teardown, once this fragment is fully destroyed.
        ProjectApplication.getInstance().watch(this);
    }

    public void hideKeyboard(View requestFocus) {
        // Uses the host activity's input service and focused view; with nothing focused it does
        // nothing.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause");
        super.onPause();
    }
}
