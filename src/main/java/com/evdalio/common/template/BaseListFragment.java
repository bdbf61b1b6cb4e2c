/*
 * Runs a paged list screen with pull-to-refresh and load-more when scrolling stops at the bottom.
 * onActivityCreated wires the refresh frame, the list and a footer spinner, then calls
 * initUploadView. Pulling down sets pageIndex to 1, and reaching the bottom while idle increments
 * it; both then call the subclass's requestList. getList, postList and postByListJson send at most
 * one request at a time, guarded by isRequestIng, and answer through CommonListCallBack, which
 * passes parsed JSON to callSuccess or the error to callFail and then calls close. setData merges
 * a page into the adapter and steps pageIndex back when a page fails.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.net.NetUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.vov.vitamio.utils.Log;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class BaseListFragment extends BaseFragment implements AbsListView.OnScrollListener, PtrHandler {
    /**
     * Set when a request is sent and cleared only in close; while true, further requests,
     * load-more and pull-to-refresh are all refused.
     */
    protected boolean isRequestIng = false;
    protected BaseListAdapter adapter;
    protected ListView lv;
    /**
     * 1-based page number; 1 means the next successful response replaces the adapter data instead
     * of appending to it.
     */
    protected int pageIndex = 1;
    /**
     * Mirrors onHiddenChanged so that onLowMemory drops only the data of a fragment that is not
     * shown.
     */
    protected boolean isHidden = false;
    /**
     * Set when onLowMemory drops the data, and cleared the next time the fragment is shown.
     */
    protected boolean isClearData = false;
    /**
     * When false, checkCanDoRefresh refuses every pull-to-refresh.
     */
    protected boolean isEnable = true;
    protected ProgressBar pb;
    /**
     * Item total from the last successful response's "total" key, or -1 before any response and
     * when the key is missing.
     */
    protected int totalNum = -1;
    protected PtrClassicFrameLayout mFrameLayout;

    public BaseListFragment(int layoutResID) {
        super(layoutResID);
    }

    public BaseListFragment(int layoutResID, boolean hasBaseWidget) {
        super(layoutResID, hasBaseWidget);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        mFrameLayout.setPtrHandler(this);
        mFrameLayout.setKeepHeaderWhenRefresh(true);
        mFrameLayout.disableWhenHorizontalMove(true);


        lv = (ListView) rootView.findViewById(R.id.lv_common);
        lv.setOnScrollListener(this);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.common_footer_load_more, null);
        pb = (ProgressBar) footer.findViewById(R.id.pb);
        lv.addFooterView(footer);
        // The footer spinner stays hidden until a load-more request starts.
        pb.setVisibility(View.GONE);

        // Runs last so the subclass sees the frame, list and footer already set up; on older
        // platform versions addFooterView fails once an adapter has been set.
        initUploadView(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isClearData && (!isHidden)) {
            isClearData = false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (adapter != null && isHidden) {
            // Resets to page 1 so the next request refills the list from the start.
            pageIndex = 1;
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            isClearData = true;
        }
    }


    public void getList(HashMap<String, Object> params, String url,boolean isShowDialog) {
        // A call made while another is in flight is dropped without notice.
        if (!isRequestIng) {
            isRequestIng = true;
            // The callback records whether pageIndex is 1 at this moment, which decides between
            // refresh and load-more handling for the whole reply.
            CommonListCallBack callBack = new CommonListCallBack("", getActivity(),isShowDialog);
            NetManager.getInstance().getAsync(url, params, callBack, getActivity());
        }
    }

    public void postList(HashMap<String, Object> params, String url,boolean isShowDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack callBack = new CommonListCallBack("", getActivity(),isShowDialog);
            // Same guard as getList, but the params go out as a JSON body.
            NetManager.getInstance().postAsyncByJson(url, params, callBack, getActivity());
        }
    }

    public void postByListJson(HashMap<String, Object> params, String url,boolean isShowDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack callBack = new CommonListCallBack("", getActivity(),isShowDialog);
            NetManager.getInstance().postAsyncByJson(url, params, callBack, getActivity());
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // Image loading pauses during a fling and resumes once scrolling is idle or under
                // the finger.
                ImageLoaderFactory.getImageLoader().pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoaderFactory.getImageLoader().resume();
                if (!adapter.getData().isEmpty()) {
                    int childCount = lv.getChildCount();
                    // The list counts as scrolled to the end when its last child's bottom edge is
                    // at or above the list's bottom.
                    if (lv.getBottom() >= lv.getChildAt(childCount - 1).getBottom()) {
                        if (!isRequestIng) {
                            Log.e(adapter.getCount() + ">>>>>" + totalNum);
                            // With 20 items shown and a total of 45, the page advances; once 45
                            // items are shown, the end-of-list toast appears instead. While
                            // totalNum is still -1, any count passes this check, so no load-more
                            // is sent.
                            if (adapter.getCount() >= totalNum) {
                                ToastUtil.showToast("已经到底了");
                                return;
                            }

                            // The page is advanced before the request. onFailure, an error code,
                            // or an error status or parse error in setData steps it back, so a
                            // failed page is asked for again.
                            pageIndex++;
                            requestList(false);
                        }
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoaderFactory.getImageLoader().resume();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public abstract void initUploadView(Bundle savedInstanceState);

    /**
     * 请求列表数据
     *
     * @param isShow
     */
    protected abstract void requestList(boolean isShow);

    /**
     * 服务器请求成功
     *
     * @param json
     */
    protected abstract void callSuccess(JSONObject json);

    /**
     * 服务器错误
     *
     * @param e
     */
    protected abstract void callFail(IOException e);

    protected class CommonListCallBack extends AbstractHttpCallBack {
        /**
         * A field initializer, so it reads pageIndex when the callback is built; a later change to
         * pageIndex does not affect it.
         */
        protected boolean isNotLoadMore = pageIndex == 1;

        public CommonListCallBack(String mText, Context mContext, boolean mNeedDialog) {
            super(mText, mContext, mNeedDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only a load-more shows the footer spinner; a page-1 request relies on the
            // pull-to-refresh header or a dialog.
            if (!isNotLoadMore)
                pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(Call call, String s, int code, String msg) {
            super.onResponse(call, s, code, msg);
            // A code of 400 or more skips callSuccess and steps the page back, and close() still
            // runs.
            if (code < 400) {
                JSONObject json = NetUtil.getJsonObject(s);
                callSuccess(json);
            } else if (pageIndex > 1)
                pageIndex--;
            close(isNotLoadMore);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
            // close runs first, so isRequestIng is already false when callFail runs.
            close(isNotLoadMore);
            callFail(e);
            if (pageIndex > 1)
                pageIndex--;
            LogUtil.d("onFailure");
        }
    }

    /**
     * Expects "list" and "total" keys. Page 1 replaces the adapter data and later pages append. A
     * parse error is printed and steps a later page back, and the data is left unchanged.
     */
    protected void setData(JSONObject json, Type type) {
        // A false status shows the server's error message and steps the page back.
        if (NetUtil.getStatus(json)) {
            ImageLoaderFactory.getImageLoader().resume();
            try {
                String list = json.optString("list");
                ArrayList items;
                // The total is read before parsing, so it is updated even when the list then fails
                // to parse.
                totalNum = json.optInt("total", -1);
                // A missing or empty "list" counts as a page with no items.
                if (TextUtils.isEmpty(list)) {
                    items = new ArrayList<>();
                } else
                    items = (ArrayList) Json2ObjUtil.json2Obj(list, type);
                // Page 1 clears the old rows, so a refresh replaces the list instead of adding
                // duplicates.
                if (pageIndex == 1) {
                    adapter.getData().clear();
                }
                adapter.getData().addAll(items);
                adapter.notifyDataSetChanged();
                // An empty page 3 shows the end-of-list toast; an empty page 1 shows the
                // no-content toast.
                if (items == null || items.isEmpty()) {
                    if (pageIndex != 1) {
                        ToastUtil.showToast("已经到底了");
                    } else {
                        ToastUtil.showToast("当前无内容");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (pageIndex > 1)
                    pageIndex--;
            }

        } else {

            ToastUtil.showToast(NetUtil.getErrorMsg(json));
            if (pageIndex > 1)
                pageIndex--;
        }
    }

    protected void close(boolean isNotLoadMore) {
        // Clearing the flag lets the next getList, postList, load-more or pull-to-refresh proceed.
        isRequestIng = false;
        if (!isNotLoadMore)
            pb.setVisibility(View.GONE);
        // Ends the refresh header animation whether or not a pull-to-refresh started the request.
        mFrameLayout.refreshComplete();
    }

    @Override
    public void onDestroy() {
        // Stops any running refresh and detaches the handler and list listeners before the view
        // goes away.
        mFrameLayout.refreshComplete();
        mFrameLayout.setPtrHandler(null);
        lv.setOnItemClickListener(null);
        lv.setOnScrollListener(null);
        super.onDestroy();
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the content is at its top, no request is in flight and
        // isEnable is true.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !isRequestIng && isEnable;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Page 1 makes setData replace the data and keeps the footer spinner hidden for this
        // request.
        pageIndex = 1;
        requestList(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && adapter != null) {
            // Stores the adapter's list under "data"; the cast requires that list to be
            // serializable.
            outState.putSerializable("data", (Serializable) adapter.getData());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page resume and pause to the statistics service, paired with onPause.
        StatService.onResume(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
