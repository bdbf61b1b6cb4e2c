/*
 * Robolectric tests for the welcome screen's timed and tapped hand-off, the main screen's tab
 * strip and double-back exit, and the pages behind its tabs: the top page with its banner and more
 * links, the live tab, and the regional and category lists. They also cover the reading history
 * and the push and exit screens. setUp starts the harness server and resets two pieces of static
 * state, MainNewsListActivity.isExit and the application's list of opened items, so one test's
 * back presses and reading history do not reach the next. The private helpers select tabs, find
 * the shown page, bring rows into view and read the intent a click started.
 */
package com.evdalio.station;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.station.adapter.TopPageAdapter;
import com.evdalio.station.model.beans.TOnlineRadioBean;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.ExitActivity;
import com.evdalio.station.ui.WelcomeActivity;
import com.evdalio.station.ui.newslistui.MainNewsListActivity;
import com.evdalio.station.ui.newslistui.NewsCustomActivity;
import com.evdalio.station.ui.newslistui.newsitemui.FragmentNewsItem;
import com.evdalio.station.ui.newslistui.shanxipageui.FragmentShanxiPageItem;
import com.evdalio.station.ui.userui.BrowsingHistoryActivity;
import com.evdalio.station.ui.userui.PushHistoryActivity;
import com.evdalio.station.ui.video.AliveActivity;
import com.evdalio.station.ui.video.DemandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The welcome and main screens, the tabs of the main screen, the reading history and the push/exit screens. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        // isExit is static and outlives a test, so it is reset here so each test's first back
        // press counts as a first press.
        MainNewsListActivity.isExit = false;
        // The opened-items list is static too; the history checks expect index 0 to be the latest
        // item and a count of two, which hold only if the list starts empty.
        ProjectApplication.getLookData().clear();
    }

    @Test
    public void welcomeOpensTheMainScreenAfterThreeSecondsOrOnATapOnce() {
        WelcomeActivity waiting = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 2900 ms is just under three seconds, so nothing has started yet; 200 ms more makes 3100
        // ms in total, past the three-second mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(waiting).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainNewsListActivity.class.getName(), started(waiting).getComponent().getClassName());
        assertTrue(waiting.isFinishing());

        // A tap starts the main screen at once; idling four more seconds then checks that the
        // timer does not start it a second time.
        WelcomeActivity tapped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        tapped.findViewById(R.id.iv_welcome).performClick();
        assertEquals(MainNewsListActivity.class.getName(), started(tapped).getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void welcomeLeftByBackOpensNothingLater() {
        // Back is pressed and the screen is destroyed before the three seconds pass; idling four
        // seconds afterwards must start nothing.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void listTabsRecreatedBeforeTheirFirstAnswerLoadTheirOwnLists() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both fragments are added and the host is recreated at once, before any answer can
        // arrive, so the lists read below belong to the restored fragments.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentShanxiPageItem(), "sx")
                .add(android.R.id.content, new FragmentNewsItem("72488"), "news").commitNow();
        host.recreate();
        ListView sx = host.get().getSupportFragmentManager().findFragmentByTag("sx").getView().findViewById(R.id.lv_common);
        ListView news = host.get().getSupportFragmentManager().findFragmentByTag("news").getView().findViewById(R.id.lv_common);
        // The lists are read only after sx has more than three rows and news more than ten; the
        // loop then checks that each of the first ten news items carries the category prefix.
        Harness.waitFor("lists", () -> sx.getCount() > 3 && news.getCount() > 10);
        assertEquals("陕西新闻联播：全省春耕生产有序推进", Harness.texts(sx).get(0));
        for (int i = 0; i < 10; i++) {
            assertTrue(((TopPageItemDto) news.getItemAtPosition(i)).getTITLE().startsWith("碎戏："));
        }
    }

    @Test
    public void mainShowsTheTwentyDefaultTabsAndASecondBackExits() {
        MainNewsListActivity main = main();
        // The indicator's texts must be the twenty default tab titles, in this order.
        assertEquals(Arrays.asList("首页", "直播", "陕西", "秦腔", "碎戏", "热播", "陕西新闻联播", "第一新闻", "都市快报",
                "今日点击", "看陕西", "揭秘", "好管家", "新说案", "夺宝秦兵", "开坛", "发现陕西", "秦之声", "农高会", "创可贴"),
                Harness.texts(main.findViewById(R.id.indicator)));

        // The same ACTION_DOWN event is dispatched twice; the first dispatch must only show the
        // toast and leave the activity running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A temporary SecurityManager turns System.exit into a SecurityException that carries the
        // status, so the second back can be observed without ending the test JVM. checkPermission
        // is overridden empty so that no other permission check is refused.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail("the second back did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored in finally, even if an assertion above fails.
            System.setSecurityManager(old);
        }
        // The activity is already finishing when exit throws, which shows finish ran before
        // System.exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void topPageOpensTheBannerAndItsMoreLinksSelectSubscribedTabsOnly() {
        // Only the six fixed tabs are subscribed once the subscription screen has been opened.
        Robolectric.buildActivity(NewsCustomActivity.class).setup().pause();
        MainNewsListActivity main = main();
        RecyclerView rv = shown(main).getView().findViewById(R.id.rv);
        // More than twenty items are awaited so that the rows of both themes used below exist.
        Harness.waitFor("top page", () -> rv.getAdapter().getItemCount() > 20);

        // Position 0 is the banner header.
        View header = holder(rv, 0);
        ViewPager banner = header.findViewById(R.id.bp);
        // The banner child whose left edge equals the pager's scroll offset is the page on screen;
        // only that one is clicked, and the item it opens must carry the header's title.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        assertEquals(((TextView) header.findViewById(R.id.tv_title)).getText().toString(), opened(main).getTITLE());

        // A theme whose tab is not subscribed only shows a toast and leaves the pager on item 0; a
        // subscribed theme selects its own tab.
        more(rv, "看陕西").performClick();
        assertEquals("未订阅此分类，请到我的订阅中订阅", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getmPager().getCurrentItem());
        more(rv, "秦腔").performClick();
        assertEquals("秦腔", main.getmPager().getAdapter().getPageTitle(main.getmPager().getCurrentItem()));
    }

    @Test
    public void liveTabSwitchesToRadioAndARowOpensTheLiveScreen() {
        // The system property is set before the screen is built; the expected playing line in the
        // TV list is checked with the time at 10:00.
        System.setProperty("station.time", "10:00");
        MainNewsListActivity main = main();
        tab(main, "直播");
        View page = shown(main).getView();
        ListView lv = page.findViewById(R.id.lv_common);
        Harness.waitFor("tv list", () -> lv.getCount() > 1);
        // The first two texts are the first channel's name and its playing line.
        assertEquals(Arrays.asList("卫视频道", "正在播放:综艺现场"), top(lv).subList(0, 2));

        page.findViewById(R.id.rb_radio_online).performClick();
        // Waits on the item type rather than the count, because the same ListView stays in place
        // and only its data changes to radio.
        Harness.waitFor("radio list", () -> lv.getItemAtPosition(0) instanceof TOnlineRadioBean);
        List<String> radio = top(lv);
        // Radio rows carry a third text for the next programme; the text itself is the failure
        // message.
        assertTrue(radio.get(2), radio.get(2).startsWith("下一节目:"));
        String name = radio.get(0);
        // The started intent must hold isTV false, with default true so that a missing extra
        // fails, and the clicked radio bean under data.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent intent = started(main);
        assertEquals(AliveActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isTV", true));
        assertEquals(name, ((TOnlineRadioBean) intent.getSerializableExtra("data")).getRadioname());
    }

    @Test
    public void shaanxiTabShowsTheHeadlineAndSectionsWhoseMoreSelectsTheirTab() {
        MainNewsListActivity main = main();
        tab(main, "陕西");
        ListView lv = shown(main).getView().findViewById(R.id.lv_common);
        Harness.waitFor("sections", () -> lv.getCount() > 3);
        List<String> texts = Harness.texts(lv);
        assertEquals("陕西新闻联播：全省春耕生产有序推进", texts.get(0));
        assertEquals("陕西新闻联播", texts.get(1));

        // Row 0 is the headline, and clicking it opens that headline's item. Clicking row 1, a
        // section, opens the item whose title is texts.get(3) and records it as the latest history
        // entry.
        lv.getChildAt(0).performClick();
        assertEquals(texts.get(0), opened(main).getTITLE());
        lv.getChildAt(1).performClick();
        assertEquals(texts.get(3), opened(main).getTITLE());
        assertEquals(texts.get(3), ProjectApplication.getLookData().get(0).getTITLE());

        // The section's more link selects pager item 6, which in the default tab order is the tab
        // named like the section title at texts.get(1).
        lv.getChildAt(1).findViewById(R.id.tv_more).performClick();
        assertEquals(6, main.getmPager().getCurrentItem());
    }

    @Test
    public void categoryTabListsItsNewsAndARowOpensTheItem() {
        MainNewsListActivity main = main();
        tab(main, "秦腔");
        ListView lv = shown(main).getView().findViewById(R.id.lv_common);
        Harness.waitFor("news", () -> lv.getCount() > 1);
        String title = Harness.texts(lv.getChildAt(1)).get(0);
        // The title must start with the tab's name followed by a colon; the title itself is the
        // failure message.
        assertTrue(title, title.startsWith("秦腔："));

        lv.getChildAt(1).performClick();
        assertEquals(title, opened(main).getTITLE());
        assertEquals(title, ProjectApplication.getLookData().get(0).getTITLE());
    }

    @Test
    public void readingHistoryListsTheOpenedItemsNewestFirstAndReopensThem() throws Exception {
        MainNewsListActivity main = main();
        RecyclerView rv = shown(main).getView().findViewById(R.id.rv);
        Harness.waitFor("top page", () -> rv.getAdapter().getItemCount() > 1);
        // Holder 1 is the first row after the banner header.
        holder(rv, 1).performClick();
        String first = opened(main).getTITLE();
        tab(main, "秦腔");
        ListView lv = shown(main).getView().findViewById(R.id.lv_common);
        Harness.waitFor("news", () -> lv.getCount() > 1);
        lv.getChildAt(0).performClick();
        String second = opened(main).getTITLE();

        // The top-right button opens the user screen, and that screen's fourth row (child 3) opens
        // the browsing history.
        main.findViewById(R.id.iv_top_more).performClick();
        Activity user = Harness.next(main);
        ListView rows = user.findViewById(R.id.lv_user);
        rows.getChildAt(3).performClick();
        Activity history = Harness.next(user);
        assertTrue(history instanceof BrowsingHistoryActivity);
        ListView list = history.findViewById(R.id.lv_common);
        // Exactly two entries, newest first: the category item above the top-page item. Clicking
        // the second entry reopens the older item from the history screen.
        assertEquals(2, list.getCount());
        assertEquals(second, Harness.texts(list.getChildAt(0)).get(0));
        assertEquals(first, Harness.texts(list.getChildAt(1)).get(0));
        list.getChildAt(1).performClick();
        assertEquals(first, opened(history).getTITLE());
    }

    @Test
    public void pushHistoryOpensAndExitFinishesAtOnce() {
        Activity push = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
        assertFalse(push.isFinishing());
        // More than one text in the decor view shows that the push history screen has rendered
        // content.
        assertTrue(Harness.texts(push.getWindow().getDecorView()).size() > 1);
        // ExitActivity must already be finishing right after setup.
        assertTrue(Robolectric.buildActivity(ExitActivity.class).setup().get().isFinishing());
    }

    private static MainNewsListActivity main() {
        return Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
    }

    private static void tab(MainNewsListActivity main, String name) {
        // The tab views are the children of the indicator's first child; the first whose text
        // equals the name is clicked, otherwise the test fails.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        fail("no tab " + name);
    }

    /** The page the pager shows. */
    private static Fragment shown(MainNewsListActivity main) {
        // The shown page is the first fragment whose user-visible hint is set, which the pager
        // sets on its current page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts of the list scrolled to its top. */
    private static List<String> top(ListView lv) {
        // Selecting row 0 and idling 100 ms lets the list lay out its first rows before their
        // texts are read.
        lv.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return Harness.texts(lv);
    }

    private static View holder(RecyclerView rv, int position) {
        // Scrolling and idling bring the row on screen so its holder exists; without that,
        // findViewHolderForAdapterPosition returns null.
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The "more" link of the top page's row of that theme. */
    private static View more(RecyclerView rv, String theme) {
        List<?> data = ((TopPageAdapter) rv.getAdapter()).getData();
        // Starts at 1 to skip the banner header at position 0; the first row whose theme matches
        // is used.
        for (int i = 1; i < data.size(); i++) {
            if (theme.equals(((TopPageItemDto) data.get(i)).getTheme())) {
                return holder(rv, i).findViewById(R.id.tv_more);
            }
        }
        throw new AssertionError("no row " + theme);
    }

    private static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The item of the DemandActivity the screen opened last. */
    private static TopPageItemDto opened(Activity from) {
        Intent intent = started(from);
        assertEquals(DemandActivity.class.getName(), intent.getComponent().getClassName());
        // The opened item is read from the data extra as a serialized TopPageItemDto.
        return (TopPageItemDto) intent.getSerializableExtra("data");
    }
}
