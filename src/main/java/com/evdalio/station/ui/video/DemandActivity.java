/*
 * Plays one on-demand item in an activity whose top area holds the player surface and whose lower
 * area is a three-page ViewPager kept in step with a radio group. The item arrives as a serialized
 * "data" extra in getData and again in onNewIntent; it fills the titles, supplies the media source
 * the first time play is pressed, and answers the GetTopicData getters. The player is created in
 * onResume when absent or released, stopped in onStop and released in onDestroy. Requested
 * orientation drives the layout: landscape hides the title bar and bottom area and goes full
 * screen, and back or left presses in landscape return to portrait before the activity can close.
 */
package com.evdalio.station.ui.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdalio.common.template.BaseFragmentActivity;
import com.evdalio.common.util.DensityUtil;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.station.R;
import com.evdalio.station.adapter.DemandFrgAdapter;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.player.CustomVLCMediaPlayer;
import com.evdalio.station.ui.userui.UserActivity;

import io.vov.vitamio.Vitamio;

import net.tsz.afinal.annotation.view.ViewInject;

public class DemandActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, GetTopicData {

    @ViewInject(id = R.id.vp_alive)
    ViewPager vp_alive;
    private DemandFrgAdapter adapter;
    @ViewInject(id = R.id.rg_group)
    RadioGroup rg_group;
    @ViewInject(id = R.id.iv_show_history)
    ImageView iv_show_history;

    private TopPageItemDto dto;
    @ViewInject(id = R.id.iv_top_more)
    ImageView iv_top_more;
    @ViewInject(id = R.id.tv_playing)
    TextView tv_playing;
    @ViewInject(id = R.id.tv_chanel_name)
    TextView tv_chanel_name;

    private CustomVLCMediaPlayer player;

    @ViewInject(id = R.id.rl_container)
    RelativeLayout rl_container;
    @ViewInject(id = R.id.sv)
    SurfaceView sv;
    @ViewInject(id = R.id.ll_bottom)
    LinearLayout ll_bottom;
    @ViewInject(id = R.id.iv_left)
    ImageView iv_left;
    @ViewInject(id = R.id.rl_common_icon_bar)
    RelativeLayout rl_top_title;

    public DemandActivity() {
        super(R.layout.act_demand, false);
    }

    @Override
    protected void getData() {
        // Reads the item under the key "data", the same key HotFragment and RecommendFragment
        // store it under; displayData and the getters dereference dto without a check, so the
        // extra must be present.
        dto = (TopPageItemDto) getIntent().getSerializableExtra("data");
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new DemandFrgAdapter(getSupportFragmentManager());
        vp_alive.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so with three pages the middle
        // page holds all three.
        vp_alive.setOffscreenPageLimit(1);
        vp_alive.addOnPageChangeListener(this);
        rg_group.setOnCheckedChangeListener(this);
        iv_show_history.setVisibility(View.GONE);
        iv_top_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startIntent(DemandActivity.this, UserActivity.class);
            }
        });
        displayData();
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the left icon only rotates back to portrait; in portrait it calls
                // finish(), which repeats the same orientation check before closing.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        });
    }

    private void displayData() {
        // The title is parsed as HTML so markup in it shows as styled text, while the intro title
        // is set as plain text.
        tv_chanel_name.setText(Html.fromHtml(dto.getTITLE()));
        tv_playing.setText(dto.getINTROTITLE());
    }

    /**
     * Handles clicks by view id; the play ids use player, which onResume creates, so they rely on
     * the activity having resumed.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_playing:
                if (dto != null) {
                    share(dto, this);
                }
                break;
            case R.id.iv_start_play:
            case R.id.iv_play_pause:
                // The first press on either play control only prepares the player with the item's
                // attachment source; once the player reports itself prepared, later presses toggle
                // between pause and play.
                if (!player.isPrepared()) {
                    LogUtil.d("not prepare");
                    player.prepare(dto.getMULTIATTACH());
                } else {
                    LogUtil.d("prepare");
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
                break;
            case R.id.iv_scale:
                // Any requested orientation other than portrait switches to portrait, so starting
                // from the default unspecified value the first press requests portrait and only
                // the second requests landscape.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates a fresh player on first resume and after a release in onDestroy; a player that
        // was only stopped in onStop is reused.
        if (player == null || player.isRelease()) {
            init();
        }
    }

    private void init() {
        player = new CustomVLCMediaPlayer(this);
        player.setMediaViewRoot(rl_container, false);
        player.setSurface(sv);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps page index to tab: 0 recommend, 1 hot, any other index comment; onCheckedChanged
        // holds the inverse mapping, and both must change together or tab and page fall out of
        // step.
        if (position == 0) {
            rg_group.check(R.id.rb_recommend);
        } else if (position == 1) {
            rg_group.check(R.id.rb_hot);
        } else {
            rg_group.check(R.id.rb_comment);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Inverse of onPageSelected: comment goes to page 2, recommend to page 0, and any other id
        // to page 1.
        if (checkedId == R.id.rb_comment) {
            vp_alive.setCurrentItem(2);
        } else if (checkedId == R.id.rb_recommend) {
            vp_alive.setCurrentItem(0);
        } else {
            vp_alive.setCurrentItem(1);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The branch follows the requested orientation rather than newConfig, so it reflects what
        // this activity last asked for; portrait gives the container a fixed 230 dp height and
        // restores both bars, landscape fills the parent and goes full screen.
        android.view.ViewGroup.LayoutParams lp = rl_container.getLayoutParams();
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            lp.height = DensityUtil.dip2px(230f);
            ll_bottom.setVisibility(View.VISIBLE);
            rl_top_title.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ll_bottom.setVisibility(View.GONE);
            rl_top_title.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The height was changed on the existing LayoutParams object in place, so a layout pass is
        // requested to apply it.
        rl_container.requestLayout();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only stops here; release is left to onDestroy so that onResume can reuse the same player
        // after the activity returns.
        if (player != null && !player.isRelease()) {
            LogUtil.d(String.valueOf(Vitamio.isInitialized(this)));
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null && !player.isRelease()) {
            LogUtil.d(String.valueOf(Vitamio.isInitialized(this)));
            player.release();
        }

    }

    @Override
    public void finish() {
        // Every finish passes through here, including the default back-press path, so in landscape
        // the first request only rotates to portrait and a second one closes the activity.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reuses this instance for a new item. It replaces dto and the titles, stops the current
        // media, playing or not, so the next press prepares the new item, and rebuilds the adapter
        // so the tabs load for the new item. player must already exist from an earlier onResume.
        dto = (TopPageItemDto) intent.getSerializableExtra("data");
        displayData();
        player.stop();
        adapter = new DemandFrgAdapter(getSupportFragmentManager());
        vp_alive.setAdapter(adapter);
    }

    @Override
    public String getTopicID() {
        // Both getters read the current dto, so after onNewIntent they return the new item's id
        // and title.
        return dto.getARTICLEID();
    }

    @Override
    public String getTopicTitle() {
        return dto.getTITLE();
    }
}
