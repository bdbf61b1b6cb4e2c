/*
 * Base fragment for a paged grid with pull-to-refresh, load-more on scrolling to the end, and
 * dropping of items under low memory while hidden. onActivityCreated finds the refresh frame and
 * the grid in rootView, adds a footer progress bar, then calls initUploadView as the single setup
 * hook. A pull or a scroll to the end sets pageIndex and calls requestList. getList and postList
 * send one call at a time under isRequestIng. CommonListCallBack routes a successful body to
 * callSuccess, and setData fills the adapter from the "list" and "total" keys. onSaveInstanceState
 * stores the adapter's items in the bundle.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.net.NetUtil;
import com.evdalio.station.widget.GridViewWithHeaderAndFooter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * GridView模板
 *
 */
public abstract class BaseGridFragment extends BaseFragment implements AbsListView.OnScrollListener, PtrHandler {

    protected PtrClassicFrameLayout mFrameLayout;

    protected GridViewWithHeaderAndFooter gv;

    protected ProgressBar pb;

    /**
     * Supplied by the subclass. Scroll handling and setData dereference it without a null check.
     */
    protected BaseListAdapter adapter;
    /**
     * Set by getList or postList and cleared only in close. While it is set, it blocks further
     * list calls, load-more and pull-to-refresh.
     */
    protected boolean isRequestIng = false;
    /**
     * 1-based page of the current request. Page 1 replaces the items and higher pages append.
     */
    protected int pageIndex = 1;
    /**
     * Read from "total" in setData. While it is -1, any item count counts as the end, so scrolling
     * shows the end toast instead of loading.
     */
    protected int totalNum = -1;
    /**
     * Mirrors the last onHiddenChanged value. onLowMemory drops items only while this is true.
     */
    protected boolean isHidden = false;
    /**
     * Set when onLowMemory empties the adapter, and cleared in onHiddenChanged as soon as the
     * fragment is shown again.
     */
    protected boolean isClearData = false;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    public BaseGridFragment(int layoutResID) {
        super(layoutResID);
    }

    public BaseGridFragment(int layoutResID, boolean isUsePT) {
        super(layoutResID, isUsePT);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up in rootView, so it must already be inflated when this runs.
        mFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        mFrameLayout.setPtrHandler(this);
        // Keeps the header shown while refreshing and stops mostly horizontal drags from starting
        // a pull.
        mFrameLayout.setKeepHeaderWhenRefresh(true);
        mFrameLayout.disableWhenHorizontalMove(true);

        gv = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gv_common);
        gv.setOnScrollListener(this);
        gv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        View loadMore = LayoutInflater.from(getActivity()).inflate(R.layout.common_footer_load_more, null);
        pb = (ProgressBar) loadMore.findViewById(R.id.pb);
        gv.addFooterView(loadMore);
        pb.setVisibility(View.GONE);
        // Runs last, once the grid and footer exist. savedInstanceState can carry the items that
        // onSaveInstanceState stored under "data".
        initUploadView(savedInstanceState);
    }

    public abstract void initUploadView(Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden=hidden;
        // A subclass overriding this must read isClearData before calling super, because showing
        // the fragment clears the flag here.
        if(isClearData && !isHidden){
            isClearData=false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a hidden fragment loses its items. totalNum is left unchanged.
        if(adapter != null && isHidden){
            // With pageIndex back at 1, the next request counts as a first load. The emptied
            // adapter also stops load-more on scroll until it is refilled.
            pageIndex = 1;
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            isClearData = true;
        }
    }

    public void getList(HashMap<String, Object> params, String url, boolean isNeedDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            // getActivity() serves both as the callback context and as the argument to NetManager,
            // so the fragment must be attached when this is called.
            CommonListCallBack call = new CommonListCallBack("", getActivity(), isNeedDialog);
            NetManager.getInstance().getAsync(url, params, call, getActivity());
        }
    }

    public void postList(HashMap<String, Object> params, String url, boolean isNeedDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack call = new CommonListCallBack("", getActivity(), isNeedDialog);
            NetManager.getInstance().postAsyncByJson(url, params, call, getActivity());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        switch (scrollState) {

            case SCROLL_STATE_IDLE:// 滑动停止（1.滑动过慢 2.滑动到顶部 3.滑动到底部）
                ImageLoaderFactory.getImageLoader().resume();
                if (!adapter.getData().isEmpty()) {
                    int childNum = gv.getChildCount();
                    // getBottom is the grid's bottom edge within its parent, compared here against
                    // the last attached child's bottom.
                    int gridViewBottom = gv.getBottom();
                    int childBottom = gv.getChildAt(childNum - 1).getBottom();
                    if (gridViewBottom >= childBottom) {
                        if(!isRequestIng) {
                            // Example: with total 30, 20 items requests the next page and 30 items
                            // shows the end toast.
                            if (adapter.getCount() >= totalNum) {
                                ToastUtil.showToast("已经到底了");
                            } else {
                                // Advanced before requestList. onFailure, an error code, a failed
                                // status or a parse error in setData rolls it back.
                                pageIndex++;
                                requestList(false);
                            }
                        }
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:// 手指抚摸屏幕
                // Touch scrolling also resumes image loading. Only a fling pauses it.
                ImageLoaderFactory.getImageLoader().resume();
                break;
            case SCROLL_STATE_FLING:// 滑动一次
                ImageLoaderFactory.getImageLoader().pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Called with false from a scroll to the end and from pull-to-refresh, after pageIndex is set.
     */
    protected abstract void requestList(boolean isNeedDialog);

    protected abstract void callSuccess(JSONObject object);

    protected abstract void callFail(IOException ex);

    protected class CommonListCallBack extends AbstractHttpCallBack {

        protected boolean isNotLoadMore;

        public CommonListCallBack(String text, Context context, boolean isNeed) {
            super(text, context, isNeed);
            // Fixed at construction, so the footer handling for this call does not follow later
            // changes to pageIndex.
            isNotLoadMore = (pageIndex == 1);
        }

        @Override
        public void onStart() {
            super.onStart();
            if (!isNotLoadMore) {
                pb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResponse(Call call, String respones, int httpCode, String errorMsg) {
            super.onResponse(call, respones, httpCode, errorMsg);
            LogUtil.d(respones);
            if (httpCode < 400) {
                // callSuccess runs before close, so isRequestIng is still true inside it and a
                // list call started from there is dropped.
                callSuccess(NetUtil.getJsonObject(respones));
            } else if (pageIndex > 1) pageIndex--;
            close(isNotLoadMore);
        }

        @Override
        public void onFailure(Call call, IOException ex) {
            super.onFailure(call, ex);
            // The guard is cleared before callFail runs. pageIndex is rolled back only after
            // callFail, so it still holds the failed page there.
            close(isNotLoadMore);
            callFail(ex);
            if (pageIndex > 1) pageIndex--;
            LogUtil.d("onFailure");
        }
    }

    protected void setData(JSONObject object, Type type) {
        if (NetUtil.getStatus(object)) {
            // Image loading resumes before the adapter is refilled with new items.
            ImageLoaderFactory.getImageLoader().resume();
            try {
                String data = object.optString("list");
                // Read before parsing, so totalNum updates even if the parse throws.
                totalNum = object.optInt("total", -1);
                // An empty or missing "list" gives an empty list without parsing. A parse
                // exception is caught below, and the current items stay in place because the clear
                // has not run yet.
                ArrayList list = TextUtils.isEmpty(data) ? new ArrayList() : (ArrayList) Json2ObjUtil.json2Obj(object.optString("list"), type);
                // Only page 1 replaces the items. Later pages append.
                if (pageIndex == 1) adapter.getData().clear();
                adapter.getData().addAll(list);
                adapter.notifyDataSetChanged();
                if (null == list || list.isEmpty()) {
                    if (pageIndex != 1) {
                        ToastUtil.showToast("已经到底了");
                    } else {
                        ToastUtil.showToast("当前无内容");
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Example: a failed parse of page 4 leaves pageIndex at 3, so the next scroll to
                // the end retries page 4. Page 1 is never reduced.
                if (pageIndex > 1) pageIndex--;
            }
        } else {
            ToastUtil.showToast(NetUtil.getErrorMsg(object));
            if (pageIndex > 1) pageIndex--;
        }
    }

    /**
     * 关闭
     */
    private void close(boolean isNotLoadMore) {
        isRequestIng = false;
        if (!isNotLoadMore) {
            pb.setVisibility(View.GONE);
        }
        mFrameLayout.refreshComplete();
    }

    /**
     * 如果子类复写此方法，需调用
     */
    @Override
    public void onDestroy() {
        // Stops the refresh header before the fragment is destroyed.
        mFrameLayout.refreshComplete();
        super.onDestroy();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is refused while a request is in flight, so a refresh cannot overlap a load-more.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !isRequestIng;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to 1 makes the next callback a full reload that replaces the items.
        pageIndex = 1;
        requestList(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs the adapter's list to be Serializable, which ArrayList is. Any other list
        // type throws ClassCastException here.
        if(outState != null && adapter != null) {
            outState.putSerializable("data", (Serializable) adapter.getData());
        }
    }
}
