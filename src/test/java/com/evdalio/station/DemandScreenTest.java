/*
 * Robolectric tests of DemandActivity as a recommend list opens it: its three tabs, playback
 * through ShadowMediaPlayer, the share dialog, and taking a new item by new intent. setUp's create
 * listener stores each MediaPlayer the app creates in the player field, so assertions always look
 * at the latest one. ShadowMediaPlayer needs media info registered for a data source before it can
 * play it. item() therefore registers a 60-second entry for the item's URL before building the
 * intent, and the first test registers its own.
 */
package com.evdalio.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.player.CustomVLCMediaPlayer;
import com.evdalio.station.ui.video.CommentFragment;
import com.evdalio.station.ui.video.DemandActivity;
import com.evdalio.station.ui.video.HotFragment;
import com.evdalio.station.ui.video.RecommendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Set;

/** The on-demand screen as a list opens it, its pages, playing, sharing and a new item. */
@RunWith(RobolectricTestRunner.class)
public class DemandScreenTest {
    /**
     * The most recently created MediaPlayer; it is replaced whenever the screen creates a new one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
    }

    @Test
    public void demandScreenShowsItemPagesPlaysSharesAndTakesANewItem() {
        // A bare FragmentActivity hosts the recommend list, so a row click yields a started intent
        // without a real list screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendFragment list = new RecommendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView rows = list.getView().findViewById(R.id.lv_common);
        // More than one row must load, because the first two rows are read for the later item
        // switch.
        Harness.waitFor("recommended items", () -> rows.getAdapter().getCount() > 1);
        List<String> first = LiveScreenTest.row(rows, 0);
        List<String> second = LiveScreenTest.row(rows, 1);
        shadowOf(rows).performItemClick(0);
        ActivityController<DemandActivity> screen = Robolectric.buildActivity(DemandActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        DemandActivity demand = screen.get();

        // The first two texts of the row clicked become the channel name and the playing title.
        assertEquals(first.get(0), text(demand, R.id.tv_chanel_name));
        assertEquals(first.get(1), text(demand, R.id.tv_playing));
        ListView recommended = LiveScreenTest.fragment(demand, RecommendFragment.class).getView().findViewById(R.id.lv_common);
        Harness.waitFor("recommend page", () -> recommended.getAdapter().getCount() == 11);
        demand.findViewById(R.id.rb_hot).performClick();
        GridView hot = LiveScreenTest.fragment(demand, HotFragment.class).getView().findViewById(R.id.gv_common);
        Harness.waitFor("hot page", () -> hot.getAdapter().getCount() >= 10);
        assertTrue(Harness.texts(hot.getAdapter().getView(0, null, hot)).get(0).startsWith("热播："));
        demand.findViewById(R.id.rb_comment).performClick();
        // The comment tab is pager page 2, after recommend and hot.
        assertEquals(2, ((ViewPager) demand.findViewById(R.id.vp_alive)).getCurrentItem());
        TextView count = LiveScreenTest.fragment(demand, CommentFragment.class).getView().findViewById(R.id.tv_count);
        Harness.waitFor("comment count", () -> "0".equals(count.getText().toString()));

        // The media URL is built from the topic id, the same way media() builds it.
        String media = "http://media.station.example/vod/" + demand.getTopicID() + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(60000, 0));
        demand.findViewById(R.id.iv_start_play).performClick();
        // Playback starts asynchronously, so the wait holds until the captured player reports
        // playing.
        Harness.waitFor("playing", () -> player.isPlaying());
        assertEquals(DataSource.toDataSource(media), shadowOf(player).getDataSource());

        demand.findViewById(R.id.tv_playing).performClick();
        android.app.AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.get(0), shadowOf(share).getTitle().toString());
        String message = shadowOf(share).getMessage().toString();
        // The message begins with the channel name without its first three characters, followed by
        // "，".
        assertTrue(message.startsWith(first.get(0).substring(3) + "，"));
        // After the first newline the message holds the mobile page URL and then the picture URL,
        // both built from the topic id.
        assertEquals("http://m.station.example/news/" + demand.getTopicID() + ".html\nhttp://img.station.example/pic/"
                + demand.getTopicID() + ".jpg", message.substring(message.indexOf('\n') + 1));
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor("share dialog closed", () -> !share.isShowing());

        demand.findViewById(R.id.rb_recommend).performClick();
        ListView again = LiveScreenTest.fragment(demand, RecommendFragment.class).getView().findViewById(R.id.lv_common);
        Harness.waitFor("recommend page again", () -> again.getAdapter().getCount() == 11);
        shadowOf(again).performItemClick(1);
        Intent next = shadowOf(demand).getNextStartedActivity();
        assertEquals(DemandActivity.class.getName(), next.getComponent().getClassName());
        // newIntent hands the second row's item to the same screen instance instead of building a
        // new one.
        screen.newIntent(next);
        assertEquals(second.get(0), text(demand, R.id.tv_chanel_name));
        // Taking a new item stops the current playback.
        assertFalse(player.isPlaying());
        screen.pause().stop().destroy();
    }

    @Test
    public void aNewItemTakenWhilePausedPlaysItsOwnMedia() {
        ActivityController<DemandActivity> screen = Robolectric.buildActivity(DemandActivity.class, item("300001")).setup();
        DemandActivity demand = screen.get();
        demand.findViewById(R.id.iv_start_play).performClick();
        Harness.waitFor("playing", () -> player.isPlaying());
        // Playback is paused before the new item arrives, so the new item must still play its own
        // media afterwards.
        demand.findViewById(R.id.iv_play_pause).performClick();
        screen.newIntent(item("300002"));
        demand.findViewById(R.id.iv_start_play).performClick();
        Harness.waitFor("new item playing", () -> player.isPlaying());
        // The data source of the newest player must be the new item's URL, not the old one's.
        assertEquals(DataSource.toDataSource(media("300002")), shadowOf(player).getDataSource());
    }

    @Test
    public void releaseWhilePlayingEndsTheUpdateTimer() {
        DemandActivity demand = Robolectric.buildActivity(DemandActivity.class, item("300003")).setup().get();
        CustomVLCMediaPlayer vlc = new CustomVLCMediaPlayer(demand);
        vlc.setMediaViewRoot(demand.findViewById(R.id.rl_container), false);
        // The thread snapshot lets the wait below look only at threads started by this player.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        vlc.prepare(media("300003"));
        Harness.waitFor("playing", () -> player.isPlaying());
        vlc.release();
        // java.util.Timer threads are named "Timer-" plus a number; none started after the
        // snapshot may remain.
        Harness.waitFor("timer ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
    }

    private static Intent item(String id) {
        // Registering the media info here makes every item built by this helper playable by the
        // shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        TopPageItemDto dto = new TopPageItemDto();
        dto.setARTICLEID(id);
        dto.setTITLE("标题" + id);
        // MULTIATTACH carries the media URL that the screen plays.
        dto.setMULTIATTACH(media(id));
        return new Intent(RuntimeEnvironment.getApplication(), DemandActivity.class).putExtra("data", dto);
    }

    private static String media(String id) {
        return "http://media.station.example/vod/" + id + ".mp4";
    }

    private static String text(DemandActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
