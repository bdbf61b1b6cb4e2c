/*
 * Drives the player overlay: it binds the overlay's views, turns touches on the root view into
 * gestures, and updates the seek bar, buffering text and play icons for the player that owns it.
 * Touches go from onTouch into a GestureDetector. Its listener shows the bars on a single tap and
 * hides them three seconds later through the handler, toggles or stops playback on a double tap,
 * and in landscape maps vertical drags to screen brightness on the right half and music volume on
 * the left. The seek bar uses a fixed 0 to 10000 scale, which update and onStopTrackingTouch
 * convert to and from the player's length.
 */
package com.evdalio.station.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;

import java.lang.ref.WeakReference;

public class CustomMediaController implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private LinearLayout ll_top, ll_bottom, ll_center;

    private TextView tv_volume, tv_brightness, tv_progress;

    private ImageView iv_play_pause;

    private SeekBar seekBar;

    private CustomVLCMediaPlayer mediaPlayer;

    /**
     * True while the user holds the seek bar thumb, so timer updates do not move the thumb under
     * the finger.
     */
    private boolean isDragging = false;

    private final static int SHOW = 1112;
    private final static int HIDE = 2221;

    /**
     * Runs hide when a delayed HIDE message arrives; single taps post that message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
            }
        }
    };

    private ImageView iv_start_play;

    private AudioManager manager;
    private int maxVolume;
    /**
     * brightness and volume are baselines captured at the start of a drag; endGesture sets both to
     * -1 so the next drag reads the current values again.
     */
    private float brightness;

    private int screenHeight;
    private int screenWidth;
    private int volume;

    private GestureDetector detector;
    private ImageView iv_thumb;
    private boolean isRadio = false;

    /**
     * Weak so the controller does not keep the activity alive; each read of it checks for null.
     */
    private WeakReference<Activity> activityWeakReference;

    public class CustomMediaGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Each tap removes any pending HIDE before posting a new one, so the bars stay up for 3000
         * ms after the latest tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            show();
            mHandler.removeMessages(HIDE);
            Message message = Message.obtain(mHandler);
            message.what = HIDE;
            mHandler.sendMessageDelayed(message, 3000);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // In live mode a double tap stops the stream instead of toggling between pause and
            // play.
            if (mediaPlayer.isLiveMode()) {
                mediaPlayer.stop();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.play();
                }
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Activity activity = activityWeakReference.get();
            // Drag gestures are ignored in portrait and once the activity is gone.
            if (activity == null || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // e1 is the down event of the drag, so the distance is measured from where the finger
            // landed, not from the previous scroll step. The change is a fraction of screen height
            // and is positive when the finger moves up.
            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) e2.getY();
            // Drags that start on the right half adjust brightness; the others adjust volume.
            if (mOldX > screenWidth * 0.5f)
                // 右边滑动
                onBrightnessSlide((mOldY - y) / screenHeight);

            else if (mOldX < screenWidth / 0.5f)
                // 左边滑动
                onVolumeSlide((mOldY - y) / screenHeight);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * percent is the cumulative fraction of screen height since the drag began, added to the
         * baseline volume. With maxVolume 15, baseline 5 and a drag up half the screen, index is
         * (int)(0.5*15)+5 = 12. The result is clamped to 0..maxVolume, and the label shows it as a
         * percentage, here 80.
         */
        public void onVolumeSlide(float percent) {
            tv_volume.setVisibility(View.VISIBLE);
            // volume is -1 only after endGesture, so the first drag after that re-reads the
            // current stream volume as its baseline.
            if (volume == -1) {
                volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume < 0)
                    volume = 0;
            }

            int index = (int) (percent * maxVolume) + volume;
            if (index >= maxVolume)
                index = maxVolume;
            else if (index <= 0)
                index = 0;
            // Flag 0 changes the stream volume without showing the system volume panel.
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            int v = (int) ((float) index / (float) maxVolume * 100f);
            tv_volume.setText(String.format("音量：%d", v) + "%");
        }

        /**
         * 亮度滑动
         */
        public void onBrightnessSlide(float percent) {
            // Adds the cumulative drag fraction to the baseline brightness and clamps the result
            // to 0.01..1.0. With a baseline of 0.5 and a drag up 30% of the screen, the window
            // gets 0.8 and the label shows 80.
            tv_brightness.setVisibility(View.VISIBLE);
            Activity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A negative value means there is no baseline yet, either after endGesture or when the
            // window has no brightness override. A window value at or below zero falls back to
            // 0.5.
            if (brightness < 0) {
                brightness = activity.getWindow().getAttributes().screenBrightness;
                if (brightness <= 0.00f)
                    brightness = 0.50f;
                if (brightness < 0.01f)
                    brightness = 0.01f;
            }
            WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness > 1.0f)
                lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.01f)
                lpa.screenBrightness = 0.01f;
            activity.getWindow().setAttributes(lpa);
            tv_brightness.setText(String.format("亮度：%d", (int) (lpa.screenBrightness * 100)) + "%");
        }
    }

    /**
     * Shows or hides the center box that the player uses for buffering text.
     */
    public void setProgressCenterVisible(boolean isVisible) {
        if (ll_center != null)
            this.ll_center.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public CustomMediaController(View view, Activity activity, CustomVLCMediaPlayer mediaPlayer, boolean isRadio) {
        // mediaPlayer must be assigned before initBox, which reads its live mode to set up the
        // seek bar.
        this.mediaPlayer = mediaPlayer;
        initBox(view);
        manager = (AudioManager) ProjectApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The first drag uses this volume as its baseline. The brightness read two lines below may
        // be negative when the window has no override, which makes the first brightness drag read
        // it again.
        volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        activityWeakReference = new WeakReference<>(activity);
        brightness = activity.getWindow().getAttributes().screenBrightness;
        screenHeight = ProjectApplication.DISPLAY_HEI;
        screenWidth = ProjectApplication.DISPLAY_WID;
        CustomMediaGestureListener listener = new CustomMediaGestureListener();
        detector = new GestureDetector(activity, listener);
        this.isRadio = isRadio;
    }

    /**
     * Looks up the overlay views in the given root. The bottom bar starts hidden, the seek bar is
     * disabled and invisible when the player is already in live mode, and the root view receives
     * all touches.
     */
    private void initBox(View view) {
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        if (ll_bottom != null) {
            ll_bottom.setVisibility(View.GONE);
        }
        ll_center = (LinearLayout) view.findViewById(R.id.ll_center);
        tv_brightness = (TextView) view.findViewById(R.id.tv_brightness);
        tv_volume = (TextView) view.findViewById(R.id.tv_volume);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        iv_play_pause = (ImageView) view.findViewById(R.id.iv_play_pause);
        iv_start_play = (ImageView) view.findViewById(R.id.iv_start_play);
        iv_thumb = (ImageView) view.findViewById(R.id.iv_logo);
        seekBar = (SeekBar) view.findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setEnabled(!mediaPlayer.isLiveMode());
        if (mediaPlayer.isLiveMode()) {
            seekBar.setVisibility(View.INVISIBLE);
        }
        view.setOnTouchListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // Maps the 0..10000 scale back to the length: progress 2500 on a length of 200000 seeks to
        // 50000.
        this.mediaPlayer.seek(seekBar.getProgress() * mediaPlayer.getLength() / 10000);
    }

    public void resetSeekBar() {
        if (seekBar != null) {
            // Max 0 with progress 0 leaves an empty bar until enableSeekBar restores the 10000
            // scale after the player is prepared.
            this.seekBar.setMax(0);
            this.seekBar.setProgress(0);
            this.seekBar.setEnabled(false);
        }
    }

    public void enableSeekBar() {
        if (seekBar != null) {
            this.seekBar.setMax(10000);
            this.seekBar.setEnabled(true);
        }
    }

    /**
     * For a radio player the thumbnail is left as it is, here and in showThumb.
     */
    public void hideThumb() {
        if (iv_thumb != null && !isRadio) {
            this.iv_thumb.setVisibility(View.GONE);
        }
    }

    public void showThumb() {
        if (iv_thumb != null && !isRadio) {
            this.iv_thumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts a position to the 0..10000 scale: position 50000 of a length of 200000 gives 2500.
     * Skipped while the user drags.
     */
    public void update(long _time) {
        if (!isDragging && seekBar != null) {
            seekBar.setProgress((int) (_time * 10000.f / mediaPlayer.getLength()));
        }
    }

    public void setProgressInfo(String info) {
        if (tv_progress != null) {
            this.tv_progress.setText(info);
        }
    }

    public void setIvPlayOrPauseRes(int resId) {
        this.iv_play_pause.setImageResource(resId);
    }

    public void setPlayLogoVisible(boolean isVisible) {
        if (iv_start_play != null) {
            iv_start_play.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed. endGesture runs on an up event the detector did not handle,
        // which clears the drag baselines and the volume and brightness labels.
        if (!detector.onTouchEvent(event)) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                endGesture();
            }
        }
        return true;
    }

    /**
     * Called at the end of a drag so the next drag starts from fresh baselines.
     */
    public void endGesture() {
        volume = -1;
        brightness = -1f;
        tv_brightness.setVisibility(View.GONE);
        tv_volume.setVisibility(View.GONE);
    }

    private void show() {
        if (ll_top != null) {
            ll_top.setVisibility(View.VISIBLE);
        }
        if (ll_bottom != null) {
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Run from the handler after the delay that a single tap posts.
     */
    private void hide() {
        if (ll_bottom != null) {
            ll_bottom.setVisibility(View.GONE);
        }
        if (ll_top != null) {
            ll_top.setVisibility(View.GONE);
        }
    }
}
