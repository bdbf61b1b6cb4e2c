/*
 * Tests of the list and grid templates that scroll with real touch swipes against the Harness
 * server and simulate failures in two ways. One is stopping that server; the other is pointing the
 * HTTP proxy port at a local HttpServer that answers 500. serverDown() clears Harness.server, so
 * the next startServer() starts a fresh server and resets the proxy properties. This call order
 * matters: failingServer() overwrites http.proxyPort, so startServer() has to run after the
 * failing server is stopped. tearDown restarts the server the same way, so following tests find
 * one running.
 */
package com.evdalio.station;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.common.http.JsonHttpCallBack;
import com.evdalio.common.template.BaseGridActivity;
import com.evdalio.common.template.BaseGridFragment;
import com.evdalio.common.template.BaseListActivity;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.adapter.HotAdapter;
import com.evdalio.station.model.beans.User;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.newslistui.MainNewsListActivity;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Paging of the list and grid templates against the 12 news of type 72487 (pages of 10): a page at the bottom is
 * appended, the end is told without asking the server (it is down then), a failed page is asked for again; and a
 * closed screen's calls report nothing. Besides: postList posts in every template, the activity templates take a new
 * request once an answer came, and a JSON callback parses into the type it declares.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPagingTest {

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Whatever server a test stopped or replaced, a running one with the right proxy settings
        // is left behind.
        Harness.startServer();
    }

    @Test
    public void newsListAppendsAPageAtTheBottomRefreshesAndRetriesAFailedPage() throws Exception {
        MainNewsListActivity main = Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
        // tab() clicks the indicator tab labelled "秦腔"; shown() then returns the fragment
        // currently visible to the user.
        tab(main, "秦腔");
        Fragment page = shown(main);
        ListView lv = page.getView().findViewById(R.id.lv_common);
        Harness.waitFor("page 1", () -> items(lv) == 10);
        Object first = lv.getItemAtPosition(0);
        toEnd(lv);
        Harness.waitFor("page 2", () -> items(lv) == 12);
        // The first item is unchanged after page 2 arrives, which shows the page was appended
        // rather than replacing the list.
        assertEquals(first, lv.getItemAtPosition(0));

        ((PtrHandler) page).onRefreshBegin(page.getView().findViewById(R.id.ptr_frame));
        Harness.waitFor("page 1 again", () -> items(lv) == 10);
        serverDown();
        toEnd(lv);
        Harness.waitFor("failure", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed page leaves the ten loaded items in place.
        assertEquals(10, items(lv));
        Harness.startServer();
        toEnd(lv);
        // After the restart, the same swipe asks for page 2 again and succeeds.
        Harness.waitFor("page 2 again", () -> items(lv) == 12);
        serverDown();
        toEnd(lv);
        // All 12 items are loaded, so the end toast appears with the server stopped; no request is
        // made.
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridAppendsPagesAtTheBottomAndRetriesAFailedOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsGrid grid = new NewsGrid();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        AbsListView gv = grid.getView().findViewById(R.id.gv_common);
        Harness.waitFor("page 1", () -> grid.count() == 10);

        serverDown();
        toEnd(gv);
        Harness.waitFor("failure", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // Pointing the proxy at the 500 server turns the next page into an error answer instead of
        // a connection failure.
        HttpServer failing = failingServer(new ArrayList<>());
        toEnd(gv);
        // busy() reads the template's request flag; once it drops, the error answer has been
        // handled.
        Harness.waitFor("error answer", () -> !grid.busy());
        failing.stop(0);
        Harness.startServer();
        toEnd(gv);
        Harness.waitFor("page 2", () -> grid.count() == 12);
        serverDown();
        toEnd(gv);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedScreensAnswersReachNoPage() throws Exception {
        ActivityController<MainNewsListActivity> controller = Robolectric.buildActivity(MainNewsListActivity.class).setup();
        tab(controller.get(), "秦腔");
        ListView lv = shown(controller.get()).getView().findViewById(R.id.lv_common);
        // The sleep lets the first page's request reach the server before the screen is destroyed.
        Thread.sleep(1000);
        ShadowToast.reset();
        controller.destroy();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // After destroy and a looper pass, no item reached the list and no toast was shown.
        assertEquals(0, items(lv));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyTemplatesPostListPosts() throws Exception {
        MainNewsListActivity main = Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
        tab(main, "秦腔");
        ListView lv = shown(main).getView().findViewById(R.id.lv_common);
        Harness.waitFor("page 1", () -> items(lv) == 10);
        serverDown();
        List<String> methods = Collections.synchronizedList(new ArrayList<>());
        // With the station server stopped, every request goes to the failing server, which records
        // the method of each news list call.
        HttpServer failing = failingServer(methods);
        // This swipe issues the list's call; the two activities and the grid with post set each
        // issue a first call, four in all.
        toEnd(lv);
        Robolectric.buildActivity(NewsGridActivity.class).setup();
        Robolectric.buildActivity(NewsListActivity.class).setup();
        NewsGrid grid = new NewsGrid();
        // post is set before the grid is added, because its first request is sent while the
        // fragment creates its views.
        grid.post = true;
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, grid).commitNow();
        Harness.waitFor("four calls", () -> methods.size() == 4);
        failing.stop(0);
        assertEquals(Collections.nCopies(4, "POST"), methods);
    }

    @Test
    public void theActivityTemplatesTellAnEmptyPageAndTakeARefreshAfterIt() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(NewsGridActivity.class, NewsListActivity.class)) {
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // The empty-content toast shows that page 1 arrived and was handled.
            Harness.waitFor("page 1 of " + type.getSimpleName(), () -> "当前无内容".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            ((PtrHandler) activity).onRefreshBegin(activity.findViewById(R.id.ptr_frame));
            // A second empty-content toast after onRefreshBegin shows that the template accepted a
            // new request after the first answer.
            Harness.waitFor("refresh of " + type.getSimpleName(), () -> "当前无内容".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aJsonCallBackHandsOnTheTypeItDeclares() {
        List<User> got = new ArrayList<>();
        // An empty URL and null second argument are passed; only onResponse is exercised here.
        new JsonHttpCallBack<User>("", null, false) {
            @Override
            public void onSuccess(Call call, User data) {
                got.add(data);
            }
        }.onResponse(null, "{\"username\":\"qin\"}", 200, "OK");
        assertEquals("qin", got.get(0).getUsername());
    }

    /**
     * List type that setData uses to parse each page into TopPageItemDto items.
     */
    private static final Type NEWS = new TypeToken<ArrayList<TopPageItemDto>>() {
    }.getType();

    /** The request of a page of the news of type 72487. */
    private static HashMap<String, Object> newsPage(int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        // For page 2 the "json" value is {"newstype":"72487","pageindex":2}.
        params.put("json", "{\"newstype\":\"72487\",\"pageindex\":" + pageIndex + "}");
        return params;
    }

    /** The same news through the activity templates, asked for by post; these read "data", which the server leaves out. */
    public static class NewsGridActivity extends BaseGridActivity {
        public NewsGridActivity() {
            super(R.layout.frg_hot, false);
        }

        @Override
        public void getDatas() {
            adapter = new HotAdapter(new ArrayList<TopPageItemDto>(), this);
            gv.setAdapter(adapter);
            // The first page is requested as soon as the adapter is set, without a progress
            // dialog.
            request(false);
        }

        @Override
        public void initViews() {
        }

        @Override
        protected void request(boolean isNeedDialog) {
            // The template's pageIndex picks the page, so paging and refresh only need to change
            // that field.
            postList(newsPage(pageIndex), ProjectUrl.GetNewsListService, isNeedDialog);
        }

        @Override
        protected void callSuccess(JSONObject object) {
            setData(object, NEWS);
        }

        @Override
        protected void callFail(IOException ex) {
        }
    }

    public static class NewsListActivity extends BaseListActivity {
        public NewsListActivity() {
            super(R.layout.frg_newsitem, false);
        }

        @Override
        public void getDatas() {
            adapter = new HotAdapter(new ArrayList<TopPageItemDto>(), this);
            lv.setAdapter(adapter);
            request(false);
        }

        @Override
        public void initViews() {
        }

        @Override
        protected void request(boolean isNeedDialog) {
            postList(newsPage(pageIndex), ProjectUrl.GetNewsListService, isNeedDialog);
        }

        @Override
        protected void callSuccess(JSONObject object) {
            setData(object, NEWS);
        }

        @Override
        protected void callFail(IOException ex) {
        }
    }

    /** A grid of the news of one type, as the app's grids are built on the template. */
    public static class NewsGrid extends BaseGridFragment {
        /**
         * Picks postList over getList for every request; the default false means GET.
         */
        boolean post;

        public NewsGrid() {
            super(R.layout.frg_hot, false);
        }

        int count() {
            return adapter.getCount();
        }

        boolean busy() {
            // The template's request flag, which stays set while a page is outstanding.
            return isRequestIng;
        }

        @Override
        public void initUploadView(Bundle savedInstanceState) {
            adapter = new HotAdapter(new ArrayList<TopPageItemDto>(), getActivity());
            gv.setAdapter(adapter);
            // The first page is asked for as soon as the grid's views exist.
            requestList(false);
        }

        @Override
        protected void requestList(boolean isNeedDialog) {
            if (post) {
                postList(newsPage(pageIndex), ProjectUrl.GetNewsListService, isNeedDialog);
            } else {
                getList(newsPage(pageIndex), ProjectUrl.GetNewsListService, isNeedDialog);
            }
        }

        @Override
        protected void callSuccess(JSONObject object) {
            setData(object, NEWS);
        }

        @Override
        protected void callFail(IOException ex) {
            // This toast is what the tests wait for to know that a page failed.
            ToastUtil.showToast("网络错误");
        }
    }

    /** The server stops; the toasts shown so far are forgotten. */
    private static void serverDown() {
        // Toasts are reset first, so a later failure or end toast cannot be mistaken for an
        // earlier one.
        ShadowToast.reset();
        Harness.server.stop();
        // Without the reset to null, startServer() would keep the stopped instance instead of
        // starting a new one.
        Harness.server = null;
    }

    /** A server in the station server's place that fails every call with 500, noting the methods of the news list calls. */
    private static HttpServer failingServer(List<String> calls) throws IOException {
        // Port 0 lets the system choose a free port, which is then read back for the proxy
        // property.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Only calls to the news list path are recorded; other requests still get the 500
            // answer.
            if (exchange.getRequestURI().getPath().equals("/WXSXService/GetNewslistService")) {
                calls.add(exchange.getRequestMethod());
            }
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Only the HTTP proxy port changes, which is enough because the news list requests in
        // these tests go through it.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        return failing;
    }

    private static int items(ListView list) {
        // Only the footer is subtracted, because these lists have no header views.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Slow finger swipes upwards until the last row shows; the list settles after each one. */
    private static void toEnd(AbsListView list) {
        do {
            long t = SystemClock.uptimeMillis();
            // Each swipe presses at y 380, moves 36 pixels up per second for ten seconds to y 20,
            // and lifts at 11 s. The movement is slow enough to scroll without a fling.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 380, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, 380 - 36 * i, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 100, 20, 0));
            shadowOf(getMainLooper()).idle();
        } while (list.getLastVisiblePosition() < list.getCount() - 1);
    }

    private static void tab(MainNewsListActivity main, String name) {
        // The indicator's first child holds the tab views, whose labels are matched exactly.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    private static Fragment shown(MainNewsListActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the fragment whose user-visible hint is set counts as shown; without one the
            // test fails with an AssertionError.
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }
}
