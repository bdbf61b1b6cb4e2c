/*
 * Robolectric tests that drive an item's comment tab on the on-demand screen and the user's own
 * comment screen against the server that Harness starts in-process and reaches through the JVM
 * proxy settings. Helpers register accounts over HTTP, log in through LoginActivity, open an
 * item's comment tab and post through its input. Each helper then polls with Harness.waitFor until
 * the shown count or screen state changes, because the answers arrive on other threads. The calls
 * must come in order: register, then login, then openComments, then post. Each test also uses its
 * own article id, so comments kept by the shared server from one test never enter another test's
 * counts.
 */
package com.evdalio.station;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.station.model.beans.User;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.userui.LoginActivity;
import com.evdalio.station.ui.userui.MyCommentActivity;
import com.evdalio.station.ui.video.CommentFragment;
import com.evdalio.station.ui.video.DemandActivity;
import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Comments of an item (login first, post, page, reply, photo) and the user's own comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Counter appended to every generated login name, so two registrations whose nanoTime
     * remainders collide still get different names.
     */
    private static int users;

    @Before
    public void setUp() throws Exception {
        // The server starts only once per JVM, but the proxy and trust store properties are set
        // again on every call, which undoes any port a previous test pointed elsewhere.
        Harness.startServer();
        // Clearing the user makes every test start logged out; the first test depends on this to
        // see the login prompt.
        ProjectApplication.setUserData(null);
    }

    @Test
    public void postingAsksForLoginThenTheCommentIsListed() throws Exception {
        // register returns the generated login name, not the nickname, because login needs the
        // login name.
        String name = register("戏迷甲");
        // openComments returns only after the tab shows a count of "0", so every later count check
        // starts from zero.
        DemandActivity demand = openComments("200001");
        CommentFragment page = LiveScreenTest.fragment(demand, CommentFragment.class);
        EditText input = page.getView().findViewById(R.id.et_comment);
        // While logged out, focusing the input keeps the send bar hidden and starts LoginActivity
        // instead.
        input.requestFocus();
        assertEquals(View.GONE, page.getView().findViewById(R.id.rl_send).getVisibility());
        Intent login = shadowOf(demand).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The LoginActivity is built from the very intent the screen started, so any extras that
        // intent carries reach the login screen.
        login(login, name);
        assertEquals("欢迎回来，戏迷甲", ShadowToast.getTextOfLatestToast());

        // Focusing again once a user is set now shows the send bar.
        input.requestFocus();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rl_send).getVisibility());
        post(page, "唱得好", "1");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Position 0 is skipped inside row(); the row's first shown text is the nickname and its
        // last is the comment content.
        List<String> row = row(page, 0);
        assertEquals("戏迷甲", row.get(0));
        assertEquals("唱得好", row.get(row.size() - 1));
    }

    @Test
    public void commentsPageByTenAndPostingIsRefusedWithoutAccountOrContent() throws Exception {
        // A bare User counts as logged in but has no comment account. post() then returns after
        // one looper pass, because the expected count "0" already holds, and the typed text stays
        // in the input.
        ProjectApplication.setUserData(new User());
        CommentFragment page = LiveScreenTest.fragment(openComments("200002"), CommentFragment.class);
        post(page, "没有评论账号", "0");
        assertEquals("没有评论账号", ((EditText) page.getView().findViewById(R.id.et_comment)).getText().toString());

        login(register("戏迷乙"));
        // With a real account, an empty comment gets the failure toast and the count stays at "0".
        post(page, "", "0");
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        // After each post the count must read i, so the twelve posts are strictly sequential: 1,
        // 2, … 12.
        for (int i = 1; i <= 12; i++) {
            post(page, "第" + i + "条", String.valueOf(i));
        }
        ListView list = page.getView().findViewById(R.id.lv_common);
        // Only the first page of ten rows is loaded at first.
        assertEquals(10, count(list));
        scrollToEnd(page, list);
        Harness.waitFor("page 2", () -> count(list) == 12);
        // The oldest comment sits in the last row, position 11. This shows the list runs newest
        // first; the content is the fourth shown text of that row.
        assertEquals("第1条", row(page, 11).get(3));
        // Resetting the toasts means the end-of-list toast read below can only come from the
        // second scroll, which adds no rows.
        ShadowToast.reset();
        scrollToEnd(page, list);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(list));
    }

    @Test
    public void myCommentsShowSentWithPhotoAndReceivedRepliesAndReplyThroughThePostScreen() throws Exception {
        String a = register("戏迷丙");
        String b = register("戏迷丁");
        login(a);
        DemandActivity demand = openComments("200003");
        CommentFragment page = LiveScreenTest.fragment(demand, CommentFragment.class);
        // The upload icon starts a camera request; photo() writes a JPEG to the path that request
        // names.
        page.getView().findViewById(R.id.iv_upload_pic).performClick();
        Intent camera = photo(demand);
        // RESULT_OK is delivered with null data, as a camera returns when it wrote to the
        // EXTRA_OUTPUT URI.
        shadowOf(demand).receiveResult(camera, Activity.RESULT_OK, null);
        Dialog uploading = ShadowDialog.getLatestDialog();
        // Posting only after the upload dialog closes makes the photo part of the comment.
        Harness.waitFor("photo uploaded", () -> !uploading.isShowing());
        post(page, "老腔好听", "1");

        login(b);
        ListView list = page.getView().findViewById(R.id.lv_common);
        // Adapter position 1 is the first comment row, because position 0 is taken. Its reply
        // control makes the next post a reply to that comment, which is why the count becomes "2".
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_reply).performClick();
        post(page, "同感", "2");

        login(a);
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class)).setup().get();
        // The sent section fragment's root view is the ListView itself.
        ListView sent = (ListView) LiveScreenTest.fragment(mine, MyCommentActivity.SendSectionFragment.class).getView();
        Harness.waitFor("sent comments", () -> count(sent) == 1);
        View mineRow = sent.getAdapter().getView(0, null, sent);
        // The row shows the nickname, the source page built from the item title, and the content.
        // texts() drops the second shown text before the comparison.
        assertEquals("[戏迷丙, 源自页面:标题200003, 老腔好听]", texts(mineRow).toString());
        LinearLayout foot = mineRow.findViewById(MyCommentActivity.FOOT_LAYOUT);
        // The photo loads asynchronously, so the wait holds until the footer has a second child
        // that is an ImageView with a drawable.
        Harness.waitFor("attached photo", () -> foot.getChildCount() == 2
                && ((ImageView) foot.getChildAt(1)).getDrawable() != null);

        // Clicking the received title switches the shown section.
        mine.findViewById(MyCommentActivity.RCV_TITLE_ID).performClick();
        ListView received = (ListView) LiveScreenTest.fragment(mine, MyCommentActivity.RcvSectionFragment.class).getView();
        Harness.waitFor("received replies", () -> count(received) == 1);
        View reply = received.getAdapter().getView(0, null, received);
        // A received reply shows the original comment in quotes before the reply text.
        assertEquals("[戏迷丁, 源自页面:标题200003, \"老腔好听\", 同感]", texts(reply).toString());
        // A long press on the content opens a popup; its reply item starts the post screen
        // asynchronously, hence the wait for a started activity.
        reply.findViewById(MyCommentActivity.CONTENT_ID).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(MyCommentActivity.REPLY_ID).performClick();
        Harness.waitFor("post screen", () -> shadowOf(mine).peekNextStartedActivity() != null);
        CyanPostCommentActivity poster = Harness.next(mine);
        // The post screen's form is the first child of the content view. Child 0 is the input,
        // whose hint names the person replied to, and child 1 is the send button.
        ViewGroup form = (ViewGroup) ((ViewGroup) poster.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("回复 戏迷丁", ((EditText) form.getChildAt(0)).getHint().toString());
        ((EditText) form.getChildAt(0)).setText("多谢");
        form.getChildAt(1).performClick();
        // The post screen finishes once the reply has been sent.
        Harness.waitFor("reply sent", poster::isFinishing);

        mine.findViewById(MyCommentActivity.SEND_TITLE_ID).performClick();
        // Refreshing the sent tab puts the new reply in the first row, with two entries in total.
        refresh(mine);
        Harness.waitFor("refreshed", () -> count(sent) == 2);
        assertEquals("多谢", texts(sent.getAdapter().getView(0, null, sent)).get(2));
    }

    @Test
    public void refreshReloadsTheShownSentTabAlsoAfterARestart() throws Exception {
        login(register("戏迷戊"));
        CommentFragment page = LiveScreenTest.fragment(openComments("200004"), CommentFragment.class);
        // The comment screen is built before anything is posted, so its sent list can only show
        // the post through a refresh.
        ActivityController<MyCommentActivity> mine = Robolectric.buildActivity(MyCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class)).setup();
        post(page, "第一条", "1");
        refresh(mine.get());
        ListView sent = (ListView) LiveScreenTest.fragment(mine.get(), MyCommentActivity.SendSectionFragment.class).getView();
        Harness.waitFor("sent tab refreshed", () -> count(sent) == 1);

        // recreate() replaces the activity and its fragments. mine.get() then returns the new
        // instance, and the list view is looked up again from it.
        mine.recreate();
        post(page, "第二条", "2");
        refresh(mine.get());
        ListView again = (ListView) LiveScreenTest.fragment(mine.get(), MyCommentActivity.SendSectionFragment.class).getView();
        Harness.waitFor("sent tab refreshed after the restart", () -> count(again) == 2);
    }

    @Test
    public void leavingWhileTheNextPageOfRepliesLoadsDoesNotCrash() throws Exception {
        login(register("戏迷己"));
        ActivityController<MyCommentActivity> mine = Robolectric.buildActivity(MyCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class)).setup();
        // The received section is also the scroll listener that asks for further pages.
        MyCommentActivity.RcvSectionFragment received = LiveScreenTest.fragment(mine.get(), MyCommentActivity.RcvSectionFragment.class);
        ListView list = (ListView) received.getView();
        // A condition that is always true makes waitFor idle the main looper exactly once and
        // return.
        Harness.waitFor("replies loaded", () -> true);
        mine.pause().stop();
        // Reporting the last of one item as visible, followed by an idle scroll state, asks for
        // the next page after the screen is stopped. The answer can only arrive after destroy().
        received.onScroll(list, 0, 1, 1);
        received.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        mine.destroy();
        // The closing looper pass runs whatever answer was queued by then; the test passes as long
        // as nothing throws.
        Harness.waitFor("next page answered", () -> true);
    }

    @Test
    public void refreshEndsWithAMessageWhenTheTopicCannotLoad() {
        // An empty article id makes the topic request fail.
        DemandActivity demand = Robolectric.buildActivity(DemandActivity.class, item("")).setup().get();
        demand.findViewById(R.id.rb_comment).performClick();
        PtrFrameLayout frame = LiveScreenTest.fragment(demand, CommentFragment.class).getView().findViewById(R.id.ptr_frame);
        ShadowToast.reset();
        frame.autoRefresh(true);
        assertTrue(frame.isRefreshing());
        // One second of looper time lets the failed answer end the refresh and show the failure
        // toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(frame.isRefreshing());
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheTopicLoadsCrashesNothing() {
        ActivityController<DemandActivity> screen = Robolectric.buildActivity(DemandActivity.class, item("200005")).setup();
        screen.get().findViewById(R.id.rb_comment).performClick();
        // The screen is destroyed right after the comment tab opens, before the topic answer, and
        // the idle then runs the pending callbacks against it.
        screen.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void leavingWhileThePhotoIsResizedCrashesNothing() throws Exception {
        ActivityController<DemandActivity> screen = Robolectric.buildActivity(DemandActivity.class, item("200004")).setup();
        screen.get().findViewById(R.id.rb_comment).performClick();
        shadowOf(getMainLooper()).idle();
        LiveScreenTest.fragment(screen.get(), CommentFragment.class).getView().findViewById(R.id.iv_upload_pic).performClick();
        Intent camera = photo(screen.get());
        // The photo is resized on a worker thread, so its exceptions are caught through the
        // default handler rather than on the test thread.
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // A thread snapshot taken before the result is delivered lets only the threads it
            // spawns be joined below.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
            screen.pause().stop().destroy();
            for (Thread worker : Thread.getAllStackTraces().keySet()) {
                // Plain new Thread() instances get names starting with "Thread-"; each new one is
                // joined for at most five seconds.
                if (!before.contains(worker) && worker.getName().startsWith("Thread-")) {
                    worker.join(5000);
                }
            }
            shadowOf(getMainLooper()).idle();
        } finally {
            // The previous handler is restored even when a join or idle throws.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(Collections.emptyList(), thrown);
    }

    /** The camera's request, with a photo written where it asks. */
    private static Intent photo(Activity activity) throws Exception {
        // The camera intent's EXTRA_OUTPUT URI gives the file path where the screen expects the
        // picture.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 640×960 bitmap is compressed to JPEG at quality 90 as the taken photo.
            Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return camera;
    }

    private static void refresh(MyCommentActivity mine) {
        // The refresh control is the last child of the bar, which is the first child of the layout
        // root inside the content view.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) mine.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    private static List<String> texts(View row) {
        List<String> texts = Harness.texts(row);
        // remove(1) throws when the row shows fewer than two texts.
        texts.remove(1);
        return texts;
    }

    private static int count(ListView list) {
        // Header and footer views are subtracted. An adapter count of 12 with one header and one
        // footer, for example, means 10 comments.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String register(String nickname) throws Exception {
        // For example, nanoTime 12345678901234 gives remainder 678901234, and with counter 0 the
        // name is video6789012340.
        String name = "video" + System.nanoTime() % 1000000000L + users++;
        // Every account gets the password "secret1", which login() types in.
        String json = new JSONObject().put("username", name).put("password", "secret1").put("nickname", nickname).toString();
        HttpURLConnection post = (HttpURLConnection) new URL(ProjectUrl.REGISTER_URL).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(json.getBytes("UTF-8"));
        try (InputStream in = post.getInputStream()) {
            // Registration counts as successful only when the answer contains "result":"1".
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"result\":\"1\""));
        }
        return name;
    }

    private static void login(String name) {
        login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), name);
    }

    private static void login(Intent intent, String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_pass_word)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity finishes only after a successful login; the user data must then be set.
        Harness.waitFor("login", login::isFinishing);
        assertNotNull(ProjectApplication.getUserData());
    }

    private static Intent item(String id) {
        TopPageItemDto dto = new TopPageItemDto();
        dto.setARTICLEID(id);
        // The title "标题" plus the id is what the user's comment rows later show as the source
        // page.
        dto.setTITLE("标题" + id);
        return new Intent(RuntimeEnvironment.getApplication(), DemandActivity.class).putExtra("data", dto);
    }

    private static DemandActivity openComments(String id) {
        DemandActivity demand = Robolectric.buildActivity(DemandActivity.class, item(id)).setup().get();
        demand.findViewById(R.id.rb_comment).performClick();
        TextView count = LiveScreenTest.fragment(demand, CommentFragment.class).getView().findViewById(R.id.tv_count);
        // Waiting for "0" means the topic has loaded, because the count is only filled in from its
        // answer.
        Harness.waitFor("topic", () -> "0".equals(count.getText().toString()));
        return demand;
    }

    private static void post(CommentFragment page, String text, String count) {
        EditText input = page.getView().findViewById(R.id.et_comment);
        // Focus comes first, because focusing is what either shows the send bar or starts the
        // login screen.
        input.requestFocus();
        input.setText(text);
        page.getView().findViewById(R.id.tv_upload).performClick();
        TextView shown = page.getView().findViewById(R.id.tv_count);
        // When the count already equals the expected value, this returns after a single looper
        // pass.
        Harness.waitFor(count + " comments", () -> count.equals(shown.getText().toString()));
    }

    private static List<String> row(CommentFragment page, int position) {
        ListView list = page.getView().findViewById(R.id.lv_common);
        // Position + 1 skips the first adapter entry, so position 0 means the first comment.
        return Harness.texts(list.getAdapter().getView(position + 1, null, list));
    }

    private static void scrollToEnd(CommentFragment page, ListView list) {
        list.setSelection(list.getCount() - 1);
        Harness.waitFor("list laid out", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The idle scroll state is reported directly, once the last row is laid out, to start the
        // next-page check.
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
