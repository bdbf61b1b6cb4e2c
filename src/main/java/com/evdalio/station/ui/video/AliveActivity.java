/*
 * Plays a live TV or radio stream picked by the launching intent, with a two-page area below it
 * that can be switched by swiping or through a radio group. getData stores either the TV bean or
 * the radio bean, and initView, onClick and the topic getters read the stored bean, so getData
 * must run before them. The player is created in onResume, stopped in onStop and released in
 * onDestroy. Landscape works as fullscreen: the back action and the left icon first return to
 * portrait, and only a second press in portrait closes the screen.
 */
package com.evdalio.station.ui.video;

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
import com.evdalio.station.adapter.AliveFrgAdapter;
import com.evdalio.station.model.beans.TOnLineBean;
import com.evdalio.station.model.beans.TOnlineRadioBean;
import com.evdalio.station.player.CustomVLCMediaPlayer;
import com.evdalio.station.ui.userui.UserActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements GetTopicData so that a comment page hosted here can read this stream's topic id and
 * title.
 */
public class AliveActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, GetTopicData {
    @ViewInject(id = R.id.rg_group)
    RadioGroup rg_group;

    @ViewInject(id = R.id.vp_alive)
    ViewPager vp_alive;

    @ViewInject(id = R.id.tv_playing)
    TextView tv_playing;

    @ViewInject(id = R.id.tv_chanel_name)
    TextView tv_chanel_name;

    @ViewInject(id = R.id.iv_left)
    ImageView iv_left;

    @ViewInject(id = R.id.iv_top_more)
    ImageView iv_top_more;

    @ViewInject(id = R.id.iv_show_history)
    ImageView iv_show_history;

    @ViewInject(id = R.id.sv)
    SurfaceView sv;

    @ViewInject(id = R.id.ll_bottom)
    LinearLayout ll_bottom;

    @ViewInject(id = R.id.rl_common_icon_bar)
    RelativeLayout rl_top_title;

    @ViewInject(id = R.id.rl_container)
    RelativeLayout rl_container;

    /**
     * Supplies the pages that positions 0 and 1 of vp_alive stand for, kept in step with
     * rb_tv_list and rb_comment.
     */
    AliveFrgAdapter adapter;

    private CustomVLCMediaPlayer player;//播放器

    /**
     * True when the stream is TV; false means mRadioBean is the bean in use.
     */
    public boolean isTv;
    /**
     * After getData, exactly one of mTvbean and mRadioBean is filled, chosen by isTv.
     */
    public TOnLineBean mTvbean;
    public TOnlineRadioBean mRadioBean;


    public AliveActivity() {
        super(R.layout.act_alive, false);
    }

    @Override
    protected void getData() {
        // A missing "isTV" extra counts as TV, so "data" must then hold a TOnLineBean or the cast
        // fails.
        isTv = getIntent().getBooleanExtra("isTV", true);
        LogUtil.d(isTv + "");
        if (isTv) {
            mTvbean = (TOnLineBean) getIntent().getSerializableExtra("data");
        } else {
            mRadioBean = (TOnlineRadioBean) getIntent().getSerializableExtra("data");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new AliveFrgAdapter(getSupportFragmentManager());
        vp_alive.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so both pages stay built while the
        // user switches between them.
        vp_alive.setOffscreenPageLimit(1);
        vp_alive.addOnPageChangeListener(this);
        iv_show_history.setVisibility(View.GONE);
        iv_top_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startIntent(AliveActivity.this, UserActivity.class);
            }
        });
        rg_group.setOnCheckedChangeListener(this);
        if (isTv) {
            tv_chanel_name.setText(Html.fromHtml(mTvbean.getOnlinename()));
            tv_playing.setText("正在播放:" + mTvbean.getNowplayingname());
        } else {
            tv_chanel_name.setText(Html.fromHtml(mRadioBean.getRadioname()));
            tv_playing.setText("正在播放:" + mRadioBean.getNowplaying());
        }
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape this only rotates back to portrait, and finish() makes the same
                // check, so a tap in landscape never closes the screen.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onStop the player is only stopped, so returning to the screen reuses it; a new
        // player is made only when there is none yet or the old one was released.
        if (player == null || player.isRelease()) {
            player = new CustomVLCMediaPlayer(this);
            player.setIsLiveMode(true);
            // The second argument is true for radio and false for TV.
            player.setMediaViewRoot(rl_container, !isTv);
            player.setSurface(sv);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams _lp = rl_container.getLayoutParams();
        // Reads the orientation this activity requested, not newConfig, so the layout follows the
        // requests made by iv_scale, iv_left and finish(). In portrait the container becomes 230
        // dp tall, converted to pixels, with the bars shown; otherwise it fills the screen with
        // the bars hidden and the window fullscreen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            _lp.height = DensityUtil.dip2px(230);
            ll_bottom.setVisibility(View.VISIBLE);
            rl_top_title.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            _lp.height = ViewGroup.LayoutParams.FILL_PARENT;
            ll_bottom.setVisibility(View.GONE);
            rl_top_title.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Applies the changed height to the container.
        rl_container.requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 maps to the list tab and every other page maps to the comment tab;
        // onCheckedChanged maps back the same way.
        if (position == 0) {
            rg_group.check(R.id.rb_tv_list);
        } else {
            rg_group.check(R.id.rb_comment);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_comment selects page 0.
        if (checkedId == R.id.rb_comment) {
            vp_alive.setCurrentItem(1);
        } else {
            vp_alive.setCurrentItem(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void finish() {
        // Back presses that end in finish() are turned into a rotation while in landscape, so
        // leaving fullscreen comes before closing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.finish();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start_play:
            case R.id.iv_play_pause:
                // The first tap prepares the stream: TV uses getOnlineurlforiphone and radio uses
                // getRadiourlforandroid. Later taps switch between pause and play.
                if (!player.isPrepared()) {
                    if (isTv) {
                        player.prepare(mTvbean.getOnlineurlforiphone());
                    } else {
                        player.prepare(mRadioBean.getRadiourlforandroid());
                    }
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
                break;
            // Switches between portrait and landscape; onConfigurationChanged then resizes the
            // container.
            case R.id.iv_scale:
                //全屏
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tv_playing:
                // The radio bean is checked first, and the TV bean is shared when no radio bean is
                // set.
                if (mRadioBean != null) {
                    share(mRadioBean, null);
                } else {
                    share(mTvbean, null);
                }
                break;
        }
    }

    @Override
    public String getTopicID() {
        // Returns the bean's numeric id as a string, for the host's comment topic.
        return isTv ? mTvbean.getId() + "" : mRadioBean.getId() + "";
    }

    @Override
    public String getTopicTitle() {
        return isTv ? mTvbean.getOnlinename() + "" : mRadioBean.getRadioname();
    }
}
