package com.evdalio.station;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdalio.station.ui.newslistui.MainNewsListActivity;
import com.evdalio.station.ui.newslistui.NewsCustomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The subscription screen: items dragged between its two grids (4 columns of 80 px; "my" grid from y 109, rows
 * of 50 px, the other grid from y 270) are saved as the ids the main screen builds its tabs from.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static final List<String> FIXED = Arrays.asList("首页", "直播", "陕西", "秦腔", "碎戏", "热播");

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
    }

    @Test
    public void draggedCategoryBecomesAMainTabOnReturnAndAfterARestart() {
        MainNewsListActivity main = Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
        main.findViewById(R.id.iv_newscustom).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<NewsCustomActivity> custom = Robolectric.buildActivity(NewsCustomActivity.class, request).setup();
        assertEquals(FIXED, mine(custom.get()));
        assertEquals("陕西新闻", others(custom.get()).get(0));

        drag(custom.get(), 40, 295, 280, 184);
        assertEquals("陕西新闻", mine(custom.get()).get(6));
        assertEquals("第一新闻", others(custom.get()).get(0));
        custom.get().findViewById(R.id.iv_left).performClick();
        custom.pause().stop().destroy();
        shadowOf(main).receiveResult(request, shadowOf(custom.get()).getResultCode(), null);

        List<String> tabs = Arrays.asList("首页", "直播", "陕西", "秦腔", "碎戏", "热播", "陕西新闻联播");
        assertEquals(tabs, Harness.texts(main.findViewById(R.id.indicator)));
        MainNewsListActivity again = Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
        assertEquals(tabs, Harness.texts(again.findViewById(R.id.indicator)));
    }

    @Test
    public void reorderedCategoriesKeepTheirSavedOrderAndFixedOnesStayInMyGrid() {
        ActivityController<NewsCustomActivity> custom = Robolectric.buildActivity(NewsCustomActivity.class).setup();
        drag(custom.get(), 280, 134, 120, 134);
        drag(custom.get(), 120, 184, 40, 134);
        drag(custom.get(), 200, 134, 200, 300);
        List<String> order = Arrays.asList("首页", "热播", "秦腔", "直播", "陕西", "碎戏");
        assertEquals(order, mine(custom.get()));
        assertEquals(Activity.RESULT_OK, shadowOf(custom.get()).getResultCode());
        custom.pause();

        assertEquals(order, mine(Robolectric.buildActivity(NewsCustomActivity.class).setup().get()));
    }

    @Test
    public void aCancelledDragTakesItsImageAway() {
        NewsCustomActivity custom = Robolectric.buildActivity(NewsCustomActivity.class).setup().get();
        View window = custom.getWindow().getDecorView();
        ShadowWindowManagerImpl manager = Shadow.extract(custom.getSystemService(Activity.WINDOW_SERVICE));
        int shown = manager.getViews().size();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 134, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 134, 0));
        assertEquals(shown + 1, manager.getViews().size());
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, 200, 134, 0));
        assertEquals(shown, manager.getViews().size());
    }

    private static List<String> mine(Activity custom) {
        return Harness.texts(custom.findViewById(R.id.drag_grid1));
    }

    private static List<String> others(Activity custom) {
        return Harness.texts(custom.findViewById(R.id.drag_grid2));
    }

    /** A finger pressed on one grid item, moved and lifted, in window coordinates. */
    private static void drag(Activity activity, int x1, int y1, int x2, int y2) {
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(getMainLooper()).idle();
    }
}
