/*
 * Base activity for a paged grid with pull-to-refresh and load-more on scrolling to the end.
 * onCreate wires the refresh frame and the grid to this class, adds a footer progress bar, then
 * calls getDatas and then initViews. A pull or a scroll to the end sets pageIndex and calls the
 * subclass's request, which can fetch through getList or postList. Those start only one call at a
 * time, guarded by isRequestIng. CommonListCallBack passes a successful body to callSuccess,
 * setData fills the adapter and rolls pageIndex back on any failure, and close clears the guard
 * and ends the refresh.
 */
package com.evdalio.common.template;

import android.content.Context;
import android.os.Bundle;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * GridView模板
 *
 */
public abstract class BaseGridActivity extends BaseActivity implements AbsListView.OnScrollListener, PtrHandler {

    protected PtrClassicFrameLayout mFrameLayout;

    protected GridViewWithHeaderAndFooter gv;

    protected ProgressBar pb;

    /**
     * Supplied by the subclass. onScrollStateChanged and setData dereference it, so it must be set
     * before the first scroll event or response.
     */
    protected BaseListAdapter adapter;

    /**
     * Server-side item total, which stays -1 until setData reads "totalnum". While it is -1, any
     * count passes adapter.getCount() >= totalNum, so reaching the end shows the end toast instead
     * of loading page 2.
     */
    protected int totalNum = -1;
    /**
     * Set by getList or postList and cleared only in close. While it is set, it blocks a second
     * list call, a load-more and a pull-to-refresh.
     */
    protected boolean isRequestIng = false;

    /**
     * 1-based page of the current request. Page 1 replaces the adapter's items and any higher page
     * appends to them.
     */
    protected int pageIndex = 1;

    protected String commonTypeId;


    public BaseGridActivity(int layoutResID) {
        super(layoutResID);
    }

    public BaseGridActivity(int layoutResID, boolean isUsePT) {
        super(layoutResID, isUsePT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mFrameLayout.setPtrHandler(this);

        gv = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_common);
        gv.setOnScrollListener(this);

        View loadMore = LayoutInflater.from(this).inflate(R.layout.common_footer_load_more, null);
        pb = (ProgressBar) loadMore.findViewById(R.id.pb);
        gv.addFooterView(loadMore);
        pb.setVisibility(View.GONE);
        // Runs after the grid and footer exist, so both hooks can use gv and pb.
        getDatas();
        initViews();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void getData() {
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        switch (scrollState) {

            case SCROLL_STATE_IDLE:// 滑动停止（1.滑动过慢 2.滑动到顶部 3.滑动到底部）
                // Image loading, which a fling pauses, resumes whenever scrolling stops.
                ImageLoaderFactory.getImageLoader().resume();
                // With no items loaded, reaching the end never starts a load-more.
                if (!adapter.getData().isEmpty()) {
                    int childNum = gv.getChildCount();
                    int gridViewBottom = gv.getHeight();
                    int childBottom = gv.getChildAt(childNum - 1).getBottom();
                    // The grid counts as scrolled to the end when its last attached child ends at
                    // or above the grid's own height (child bottoms are grid-relative).
                    if (gridViewBottom >= childBottom) {
                        if(!isRequestIng) {
                            // Example: with totalNum 45, 40 items loads the next page and 45 items
                            // shows the end toast.
                            if (adapter.getCount() >= totalNum) {
                                ToastUtil.showToast("已经到底了");
                            } else {
                                // Advanced before the request so that the new CommonListCallBack
                                // sees pageIndex > 1 and shows the footer progress. Every failure
                                // path decrements it again.
                                pageIndex++;
                                request(false);
                            }
                        }
                    }
                }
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
     * The call is dropped, not queued, while another request is in flight. pageIndex must already
     * be set, because the callback reads it when it is constructed.
     */
    public void getList(HashMap<String, Object> params, String url, boolean isNeedDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack call = new CommonListCallBack("", this, isNeedDialog);
            NetManager.getInstance().getAsync(url, params, call, this);
        }
    }

    /**
     * Same as getList, but sends params as a JSON POST body.
     */
    public void postList(HashMap<String, Object> params, String url, boolean isNeedDialog) {
        if (!isRequestIng) {
            isRequestIng = true;
            CommonListCallBack call = new CommonListCallBack("", this, isNeedDialog);
            NetManager.getInstance().postAsyncByJson(url, params, call, this);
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

    /**
     * One instance per list call. It records at construction whether the call is for page 1 and
     * keeps using that value, even if pageIndex changes later.
     */
    protected class CommonListCallBack extends AbstractHttpCallBack {

        protected boolean isNotLoadMore;

        public CommonListCallBack(String text, Context context, boolean isNeed) {
            super(text, context, isNeed);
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
                // callSuccess runs before close, so isRequestIng is still true inside it and any
                // list call started from there is dropped.
                callSuccess(NetUtil.getJsonObject(respones));
            } else if (pageIndex > 1) pageIndex--;
            close(isNotLoadMore);
        }

        @Override
        public void onFailure(Call call, IOException ex) {
            super.onFailure(call, ex);
            // close runs before callFail, so inside callFail the guard is already clear while
            // pageIndex still holds the failed page; it is rolled back afterwards.
            close(isNotLoadMore);
            callFail(ex);
            if (pageIndex > 1) pageIndex--;
            LogUtil.d("onFailure");
        }
    }

    protected void setData(JSONObject object, Type type) {
        // Takes the response object and the Type of the list. A failed status shows the server's
        // error message and undoes the page advance.
        if (NetUtil.getStatus(object)) {
            try {
                // Read before parsing, so totalNum updates even when the parse below fails.
                totalNum = object.optInt("totalnum", -1);
                String data = object.optString("data");
                // An empty or missing "data" becomes an empty list without reaching the parser.
                // Parsing happens before the clear below, so an exception here is caught and the
                // current items stay in place.
                ArrayList list = TextUtils.isEmpty(data) ? new ArrayList() : (ArrayList) Json2ObjUtil.json2Obj(data, type);
                // Only page 1 replaces the items. Later pages append.
                if (pageIndex == 1) adapter.getData().clear();
                adapter.getData().addAll(list);
                adapter.notifyDataSetChanged();
                // Example: an empty page 3 shows the end toast, while an empty page 1 shows the
                // no-content toast.
                if (null == list || list.isEmpty()) {
                    if (pageIndex != 1) {
                        ToastUtil.showToast("已经到底了");
                    } else {
                        ToastUtil.showToast("当前无内容");
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Example: a parse error on page 3 leaves pageIndex at 2, so the next scroll to
                // the end asks for page 3 again. The guard keeps the value from going below 1.
                if (pageIndex > 1) pageIndex--;
            }
        } else {
            ToastUtil.showToast(NetUtil.getErrorMsg(object));
            if (pageIndex > 1) pageIndex--;
        }
    }

    /**
     * Called with false from a scroll to the end and from pull-to-refresh, always after pageIndex
     * is set.
     */
    protected abstract void request(boolean isNeedDialog);

    protected abstract void callSuccess(JSONObject object);

    protected abstract void callFail(IOException ex);

    public abstract void getDatas();

    public abstract void initViews();


    /**
     * 如果子类复写此方法，需调用
     */
    @Override
    public void onDestroy() {
        mFrameLayout.refreshComplete();
        super.onDestroy();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is refused while any request is in flight, so a refresh cannot overlap a
        // load-more.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !isRequestIng;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to 1 makes the next callback a full reload that clears the list and hides no
        // footer.
        pageIndex = 1;
        request(false);
    }
}
