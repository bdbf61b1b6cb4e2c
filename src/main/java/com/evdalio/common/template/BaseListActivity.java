/*
 * Base activity for a paged ListView with pull-to-refresh and load-more when scrolled to the end.
 * onCreate sets up the refresh frame, the list and a footer progress bar, then calls getDatas and
 * then initViews. A pull or a scroll to the end sets pageIndex and calls request. The list can be
 * fetched through getList, postList or sendRequest, and each refuses to start while isRequestIng
 * is set. CommonListCallBack passes a successful body to callSuccess, setData fills the adapter
 * from the "data" and "total" keys, and close clears the guard and ends the refresh.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.request.Request;
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.net.NetUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * ListView模板
 *
 */
public abstract class BaseListActivity extends BaseActivity implements AbsListView.OnScrollListener, PtrHandler {

    protected PtrClassicFrameLayout mFrameLayout;

    protected ListView lv;

    protected ProgressBar pb;

    /**
     * Supplied by the subclass. Scroll handling and setData dereference it without a null check.
     */
    protected BaseListAdapter adapter;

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
     * Set by getList, postList or sendRequest. Within this class it is cleared only by close.
     */
    protected boolean isRequestIng = false;

    public BaseListActivity(int layoutResID) {
        super(layoutResID);
    }
    public BaseListActivity(int layoutResID, boolean isUsePT) {
        super(layoutResID, isUsePT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mFrameLayout.disableWhenHorizontalMove(true);	// 监控水平移动
        mFrameLayout.setPtrHandler(this);
        // Keeps the header shown while refreshing, until close calls refreshComplete.
        mFrameLayout.setKeepHeaderWhenRefresh(true);

        lv = (ListView) findViewById(R.id.lv_common);
        lv.setOnScrollListener(this);
        // The footer holds only the progress bar, so no divider is drawn above it.
        lv.setFooterDividersEnabled(false);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        View loadMore = LayoutInflater.from(this).inflate(
                R.layout.common_footer_load_more, null);
        pb = (ProgressBar) loadMore.findViewById(R.id.pb);
        lv.addFooterView(loadMore);
        pb.setVisibility(View.GONE);
        // Runs after the list and footer exist, so both hooks can use lv and pb.
        getDatas();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the refresh frame before destruction, so a later pull no
        // longer calls back into it.
        mFrameLayout.setPtrHandler(null);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void getData() {
    }


    /**
     * Unlike getList and postList, no CommonListCallBack is created here, so this method shows the
     * footer progress itself for pages after 1. close is private and runs only from that callback,
     * so on this path isRequestIng stays set until something clears the protected field.
     */
    public void sendRequest(Request request) {
        if (!isRequestIng) {
            isRequestIng = true;
            if (pageIndex != 1) {
                pb.setVisibility(View.VISIBLE);
            }
            request.execute();
        }
    }

    /**
     * The call is dropped, not queued, while a request is in flight. pageIndex must be set first,
     * because the callback reads it when constructed.
     */
    public void postList(HashMap<String, Object> params, String url, boolean isNeedDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack call = new CommonListCallBack("", this, isNeedDialog);
            NetManager.getInstance().postAsyncByJson(url, params, call, this);
        }
    }

    /**
     * Same as postList, but sends an asynchronous GET with params.
     */
    public void getList(HashMap<String, Object> params, String url, boolean isNeedDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack call = new CommonListCallBack("", this, isNeedDialog);
            NetManager.getInstance().getAsync(url, params, call, this);
        }
    }

    /**
     * 网络关闭
     */
    private void close(boolean isNotLoadMore) {
        // Runs after every response and failure. The footer progress is hidden only for a
        // load-more, since only then did onStart show it.
        isRequestIng = false;
        if (!isNotLoadMore) {
            pb.setVisibility(View.GONE);
        }
        mFrameLayout.refreshComplete();
    }

    protected class CommonListCallBack extends AbstractHttpCallBack {

        protected boolean isNotLoadMore;

        public CommonListCallBack(String text, Context context, boolean isNeed) {
            super(text, context, isNeed);
            // Recorded at construction, so this call's footer handling ignores any later change to
            // pageIndex.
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
            // close runs before callFail, so inside callFail the guard is clear and pageIndex
            // still holds the failed page until the rollback below.
            close(isNotLoadMore);
            callFail(ex);
            if (pageIndex > 1) pageIndex--;
            LogUtil.d("onFailure");
        }
    }

    protected void setData(JSONObject object, Type type) {
        if (NetUtil.getStatus(object)) {
            try {
                String data = object.optString("data");
                // Read before parsing, so totalNum updates even when the parse fails.
                totalNum = object.optInt("total", -1);
                // An empty or missing "data" gives an empty list without parsing. A parse
                // exception is caught below and leaves the current items in place.
                ArrayList list = TextUtils.isEmpty(data) ? new ArrayList() : (ArrayList) Json2ObjUtil.json2Obj(data, type);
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
                // Example: a parse error on page 2 leaves pageIndex at 1, so the next scroll to
                // the end asks for page 2 again.
                if (pageIndex > 1) pageIndex--;
            }
        } else {
            ToastUtil.showToast(NetUtil.getErrorMsg(object));
            if (pageIndex > 1) pageIndex--;
        }
    }

    protected abstract void request(boolean isNeedDialog);

    protected abstract void callSuccess(JSONObject object);

    protected abstract void callFail(IOException ex);

    public abstract void getDatas();

    public abstract void initViews();

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:// 滑动停止（1.滑动过慢 2.滑动到顶部 3.滑动到底部）
                // No load-more happens while the list is empty. Unlike the grid templates, image
                // loading is neither paused nor resumed here.
                if (!adapter.getData().isEmpty()) {
                    int childNum = lv.getChildCount();
                    int lvBottom = lv.getBottom();
                    int childBottom = lv.getChildAt(childNum - 1).getBottom();
                    // The in-flight check sits in the same condition, so a scroll that ends during
                    // a request shows no end toast either.
                    if (lvBottom >= childBottom && !isRequestIng) {
                        // Example: with total 25, 20 rows requests the next page and 25 rows shows
                        // the end toast.
                        if(adapter.getCount() >= totalNum) {
                            ToastUtil.showToast("已经到底了");
                        }else{
                            // Advanced before request so that the new callback treats the call as
                            // a load-more. Each failure path decrements it again.
                            pageIndex++;
                            request(false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is refused while a request is in flight, so a refresh cannot overlap a load-more.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !isRequestIng;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to 1 makes the next callback a full reload that clears the list.
        pageIndex = 1;
        request(false);
    }


}
