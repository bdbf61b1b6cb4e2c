/*
 * Robolectric tests that host the live tab fragment in a bare FragmentActivity, wait for its
 * channel list to fill, click a row and build AliveActivity from the intent that click started.
 * They check the channel name, the playing line, the programme list, the comment page, playback
 * through the shadowed MediaPlayer, the landscape full-screen switch and back, and the share
 * dialog, for a TV channel and for a radio channel. Every test starts the harness server in setUp.
 * The row and fragment helpers read one list row's texts and find an attached fragment by type.
 */
package com.evdalio.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.station.ui.newslistui.onlinepageui.FragmentOnlinePageItem;
import com.evdalio.station.ui.video.AliveActivity;
import com.evdalio.station.ui.video.TVListFragment;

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

/** The live screen as the live tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {
    /**
     * Set by the ShadowMediaPlayer create listener to the last MediaPlayer the screen builds, so
     * the test can query real player state; it stays null until the screen creates a player.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        // The listener must be registered before the screen creates its player, or player is never
        // assigned and the playback checks would hit null.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
    }

    @Test
    public void liveScreenShowsChannelPlaysTogglesFullScreenAndShares() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentOnlinePageItem tab = new FragmentOnlinePageItem();
        // commitNow attaches the fragment synchronously, so getView is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView channels = tab.getView().findViewById(R.id.lv_common);
        Harness.waitFor("channels", () -> channels.getAdapter().getCount() > 1);
        // Text 1 of the first channel row is the line the live screen must later show as its
        // playing line.
        String row = row(channels, 0).get(1);
        shadowOf(channels).performItemClick(0);
        // The item click only records the started intent, so the test builds the activity from
        // that intent itself and drives it to resumed with setup.
        ActivityController<AliveActivity> screen = Robolectric.buildActivity(AliveActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        AliveActivity alive = screen.get();

        assertEquals("卫视频道", ((TextView) alive.findViewById(R.id.tv_chanel_name)).getText().toString());
        assertEquals(row, ((TextView) alive.findViewById(R.id.tv_playing)).getText().toString());
        ListView programmes = fragment(alive, TVListFragment.class).getView().findViewById(R.id.lv_common);
        Harness.waitFor("programmes", () -> programmes.getAdapter().getCount() > 1);
        // Rows 0 and 8 pin the first and ninth programmes, so the list must hold at least nine
        // entries.
        assertEquals("[06:30-早间新闻]", row(programmes, 0).toString());
        assertEquals("[22:30-晚间新闻]", row(programmes, 8).toString());

        // Clicking the comment radio button must move the pager to page 1.
        alive.findViewById(R.id.rb_comment).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) alive.findViewById(R.id.vp_alive)).getCurrentItem());

        // The stream address must be registered before play is clicked; the MediaInfo gives a
        // 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://live.station.example/tv/1.m3u8"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        alive.findViewById(R.id.iv_start_play).performClick();
        // Playback starts only once preparation completes, so the test waits on the player instead
        // of asserting at once.
        Harness.waitFor("playing", () -> player.isPlaying());
        assertEquals(View.GONE, alive.findViewById(R.id.iv_start_play).getVisibility());
        // The pause button toggles: the first click pauses and brings back the start icon, the
        // second resumes.
        alive.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(!player.isPlaying());
        assertEquals(View.VISIBLE, alive.findViewById(R.id.iv_start_play).getVisibility());
        alive.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(player.isPlaying());

        // The scale button only requests landscape; setting the qualifier and calling
        // configurationChange simulate the device actually rotating.
        alive.findViewById(R.id.iv_scale).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, alive.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        // Getting the same instance back shows the activity handles the orientation change itself
        // instead of being recreated.
        assertEquals(alive, screen.get());
        assertEquals(View.GONE, alive.findViewById(R.id.rl_common_icon_bar).getVisibility());
        // Full screen is checked through the window's flag bits, not just through the hidden icon
        // bar.
        assertTrue((alive.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        alive.findViewById(R.id.iv_scale).performClick();
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        assertEquals(View.VISIBLE, alive.findViewById(R.id.rl_common_icon_bar).getVisibility());

        // Clicking the playing line opens the share dialog, titled with the channel name.
        alive.findViewById(R.id.tv_playing).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("卫视频道", dialog.getTitle().toString());
        // substring(5) drops a five-character prefix from the playing line. Only the start of the
        // message is compared: the programme text, then the channel page address, each followed by
        // a newline.
        assertTrue(dialog.getMessage().toString().startsWith(row.substring(5) + "\nhttp://m.station.example/live/tv/star\n"));
        screen.pause().stop().destroy();
    }

    @Test
    public void radioChannelShowsItsProgrammesAndSharesTheRadio() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentOnlinePageItem tab = new FragmentOnlinePageItem();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView channels = tab.getView().findViewById(R.id.lv_common);
        // Waiting for exactly seven TV rows before switching separates this case from the next
        // test, where radio is tapped before the TV answer arrives.
        Harness.waitFor("tv channels", () -> channels.getAdapter().getCount() == 7);
        tab.getView().findViewById(R.id.rb_radio_online).performClick();
        Harness.waitFor("radio channels", () -> channels.getAdapter().getCount() == 11);
        String playing = row(channels, 0).get(1);
        shadowOf(channels).performItemClick(0);
        AliveActivity alive = Harness.next(host);

        assertEquals("新闻广播 FM106.6", ((TextView) alive.findViewById(R.id.tv_chanel_name)).getText().toString());
        assertEquals(playing, ((TextView) alive.findViewById(R.id.tv_playing)).getText().toString());
        ListView programmes = fragment(alive, TVListFragment.class).getView().findViewById(R.id.lv_common);
        Harness.waitFor("radio programmes", () -> programmes.getAdapter().getCount() == 8);
        assertEquals("[00:00-新闻广播夜间节目]", row(programmes, 0).toString());
        alive.findViewById(R.id.tv_playing).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("新闻广播 FM106.6", dialog.getTitle().toString());
        // Unlike the TV case, the whole message is compared: programme text, channel page address
        // and channel image address, one per line.
        assertEquals(playing.substring(5) + "\nhttp://m.station.example/live/radio/fm1066/\nhttp://img.station.example/radio/fm1066.png",
                dialog.getMessage().toString());
    }

    @Test
    public void radioTappedBeforeTheTvListArrivesShowsTheRadioList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentOnlinePageItem tab = new FragmentOnlinePageItem();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Radio is clicked straight after attaching, without waiting for the TV list, so the test
        // expects eleven radio rows even if the TV answer comes back later.
        tab.getView().findViewById(R.id.rb_radio_online).performClick();
        ListView channels = tab.getView().findViewById(R.id.lv_common);
        Harness.waitFor("radio channels", () -> channels.getAdapter().getCount() == 11);
        assertEquals("新闻广播 FM106.6", row(channels, 0).get(0));
    }

    /**
     * Builds a fresh row view from the adapter with no convertView, so it can read rows that are
     * not laid out on screen, and returns that row's texts.
     */
    static List<String> row(ListView list, int position) {
        return Harness.texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * Returns the first attached fragment of the requested type, or fails the test with an
     * AssertionError naming the type.
     */
    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
