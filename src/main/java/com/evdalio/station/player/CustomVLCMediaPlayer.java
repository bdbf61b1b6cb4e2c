/*
 * Wraps a Vitamio MediaPlayer for one activity and keeps the overlay controller in step with it.
 * Callers construct it, call setSurface and setMediaViewRoot, then call prepare with a path.
 * prepare resets the player and starts asynchronous preparation, and onPrepared sets isPrepared
 * and starts playback. Each state change (prepare, play, pause, stop, buffering, error,
 * completion, release) updates the controller, so setMediaViewRoot must run before any of them.
 * While playing, a Timer pushes the current position to the controller once a second, and
 * isPrepared gates play, pause, seek and the position and length getters.
 */
package com.evdalio.station.player;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.evdalio.station.R;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CustomVLCMediaPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener
        , MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * Set to true only by onPrepared; cleared by prepare, stop, onError and onCompletion.
     */
    private boolean isPrepared;
    private CustomMediaController customMediaController;
    private boolean isBuffering;
    private boolean isLiveMode;
    /**
     * Set by release and exposed through isRelease; nothing here clears it.
     */
    private boolean isReleased;
    private Timer timer;
    private boolean isMp3;
    private Activity activity;

    public CustomVLCMediaPlayer(Activity activity) {
        isPrepared = false;
        isBuffering = false;
        isLiveMode = false;
        isReleased = false;
        isMp3 = false;
        this.activity = activity;
        initPlayer();
    }

    public void setIsLiveMode(boolean liveMode) {
        isLiveMode = liveMode;
    }

    public boolean isLiveMode() {
        return isLiveMode;
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer(activity);
        mediaPlayer.setBufferSize(4 * 1024);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public void setSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The surface callback hands the holder to the player once the surface exists, so video
        // has no display until surfaceCreated.
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public void setMediaViewRoot(View viewRoot, boolean isRadio) {
        // Only the first call creates the controller; later calls keep the original view and radio
        // flag.
        if (customMediaController == null)
            customMediaController = new CustomMediaController(viewRoot, activity, this, isRadio);
    }

    public void prepare(String videoPath) {
        prepare(videoPath, 0);
    }

    public void prepare(String videoPath, long startTime) {
        // Empty paths and paths made only of digits are ignored, leaving the current playback
        // untouched.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isDigitsOnly(videoPath))
            return;
        try {
            // The old position timer and playback are torn down and the player is reset before a
            // new data source is set.
            cancelUpdate();
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.reset();
            isPrepared = false;
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation finishes later in onPrepared; until then the overlay shows the buffering
            // text.
            mediaPlayer.prepareAsync();
            setControllerBufferingStartState();
            // An .mp3 suffix makes onPrepared show the thumbnail instead of hiding it.
            isMp3 = videoPath.endsWith(".mp3");
        } catch (IOException e) {
            // A failed data source is only logged. isPrepared stays false, so play and pause do
            // nothing.
            e.printStackTrace();
        }
        if (surfaceView != null)
            surfaceView.setKeepScreenOn(true);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void play() {
        // Does nothing before onPrepared. Otherwise it restarts the position timer, resumes
        // playback and switches the icon to pause.
        if (isPrepared) {
            if (surfaceView != null)
                surfaceView.setKeepScreenOn(true);
            startUpdate();
            mediaPlayer.start();
            setControllerStartState();
        }
    }

    public void pause() {
        if (isPrepared) {
            if (surfaceView != null)
                surfaceView.setKeepScreenOn(false);
            mediaPlayer.pause();
            setControllerPauseState();
        }
    }

    private void setControllerPauseState() {
        customMediaController.setIvPlayOrPauseRes(R.drawable.common_audio_play);
        customMediaController.setPlayLogoVisible(true);
    }

    public void stop() {
        // Clears isPrepared first, so getLength and getCurrentPosition return 0 and play, pause
        // and seek do nothing until the next prepare.
        isPrepared = false;
        setControllerStopState();
        cancelUpdate();
        mediaPlayer.stop();
        if (surfaceView != null) {
            surfaceView.invalidate();
            surfaceView.setKeepScreenOn(false);
        }
    }

    private void setControllerStopState() {
        customMediaController.setProgressCenterVisible(false);
        customMediaController.resetSeekBar();
        customMediaController.hideThumb();
        customMediaController.setIvPlayOrPauseRes(R.drawable.common_audio_play);
        customMediaController.setPlayLogoVisible(true);
    }

    /**
     * startTime uses the same units as getLength, since the controller computes it from that
     * length.
     */
    public void seek(long startTime) {
        if (isPrepared) {
            mediaPlayer.seekTo(startTime);
        }
    }

    public long getCurrentPosition() {
        return !isPrepared ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getLength() {
        return !isPrepared ? 0 : mediaPlayer.getDuration();
    }

    /**
     * After this call the underlying player is released and isRelease reports true.
     */
    public void release() {
        customMediaController.resetSeekBar();
        customMediaController.setIvPlayOrPauseRes(R.drawable.common_audio_play);
        customMediaController.setProgressCenterVisible(false);
        cancelUpdate();
        mediaPlayer.release();
        isReleased = true;
        if (surfaceView != null) {
            surfaceView.setKeepScreenOn(false);
        }
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("video", "surfaceDestroyed");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts on its own once prepared. The seek bar is enabled only for a nonzero
        // duration; a zero duration leaves it reset and also stops startUpdate from scheduling
        // progress ticks.
        isPrepared = true;
        if (mediaPlayer.getDuration() != 0) {
            customMediaController.enableSeekBar();
        }
        setControllerStartState();
        startUpdate();
        mp.setVideoQuality(0);
        mp.setPlaybackSpeed(1.0f);
        mp.start();
        if (isMp3) {
            this.customMediaController.showThumb();
        }
    }

    /**
     * A fresh Timer is made each time because a cancelled java.util.Timer cannot schedule again.
     * The task runs on the timer's own thread, starting at once and repeating every 1000 ms.
     */
    private void startUpdate() {
        if (mediaPlayer.getDuration() == 0) {
            return;
        }
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                customMediaController.update(mediaPlayer.getCurrentPosition());
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * The field keeps the cancelled timer, and cancelling it again has no effect.
     */
    private void cancelUpdate() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Hides the play logo and the buffering box, hides the thumbnail except for mp3 sources, and
     * shows the pause icon.
     */
    private void setControllerStartState() {
        customMediaController.setPlayLogoVisible(false);
        if (!isMp3) {
            customMediaController.hideThumb();
        }
        customMediaController.setProgressCenterVisible(false);
        customMediaController.setIvPlayOrPauseRes(R.drawable.common_audio_pause);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end change state here.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                isBuffering = true;
                setControllerBufferingStartState();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                setControllerBufferingEndState();
                break;
        }
        return false;
    }

    private void setControllerBufferingEndState() {
        customMediaController.setProgressCenterVisible(false);
    }

    private void setControllerBufferingStartState() {
        customMediaController.setProgressCenterVisible(true);
        customMediaController.setProgressInfo("正在缓冲");
        customMediaController.setPlayLogoVisible(false);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Replaces the buffering text with the percentage reported by the player.
        String info = String.format("缓冲:%d", percent) + "%";
        customMediaController.setProgressInfo(info);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Resets the player and the overlay to the stopped state and shows a short toast;
        // isPrepared is cleared, so a new prepare is needed.
        mp.stop();
        mp.reset();
        setControllerStopState();
        isPrepared = false;
        Toast.makeText(activity.getApplicationContext(), "错误请重试", Toast.LENGTH_SHORT).show();
        return false;
    }

    public boolean isRelease() {
        return isReleased;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Unlike stop, completion leaves the player itself alone and only clears isPrepared, the
        // timer and the overlay.
        isPrepared = false;
        cancelUpdate();
        setControllerStopState();
    }
}
