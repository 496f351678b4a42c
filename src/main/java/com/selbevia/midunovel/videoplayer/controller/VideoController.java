/*
 * Video control overlay that inflates a full-screen or small-screen layout, depending on the
 * hosting Activity's requested orientation, and drives the MediaControl handed to setMediaControl.
 * It binds play, seek, mute, full-screen, retry and feedback views to that control, registers
 * itself as the MediaIntercept, and receives playback events through its overrides (onPrepare,
 * onPlay, onPause, onProgressChanged2, onPlayError, onVideoUriChanged, onFullScreenChanged). The
 * flags playable and seeking gate which UI reacts. Progress updates also check the network and can
 * pause playback behind a prompt. The control panel hides itself four seconds after being shown,
 * through an RxJava timer, and setupView rebuilds every view when the screen mode changes.
 */
package com.selbevia.midunovel.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.framework.core.utils.ConnectivityUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.ui.toast.ToastUtil;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.NetworkUtils;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.selbevia.midunovel.player.R;
import com.selbevia.midunovel.videoplayer.core.BaseVideoController;
import com.selbevia.midunovel.videoplayer.core.MediaControl;
import com.selbevia.midunovel.videoplayer.core.MediaIntercept;
import com.selbevia.midunovel.videoplayer.model.VideoInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoController extends BaseVideoController implements View.OnClickListener, MediaIntercept {

    private String coverUrl;
    /**
     * Cached in onPlay from mediaControl.getDuration(), truncated to int.
     */
    private int duration;
    /**
     * True while the user drags the seek bar, so onProgressChanged2 does not move the bar under
     * the finger.
     */
    private boolean seeking;
    /**
     * Set true by onPlay and onResume, false by onPlayError and onVideoUriChanged; gates
     * tap-to-toggle of the panel and the resume path of the no-network layout.
     */
    private boolean playable;
    /**
     * Set in onPrepare and cleared in onVideoUriChanged.
     */
    private boolean prepared;
    /**
     * Passed to playCompleteListener in onPrepare, and only when it has been set.
     */
    ViewGroup attachView;

    private FrameLayout flTopController;
    private ImageView fullScreenBackView;
    private TextView tvTitle;
    // 手动播放视频按钮（居中）
    private ImageView ivCenterPlay;
    // 底部视频播放控制栏
    private LinearLayout llBottomController;
    // 底部播放按钮
    private ImageButton btnPlay;
    // 进度条
    private SeekBar seekBar;
    //current time of player
    private TextView tvTimeCurrent;
    // 静音按钮
    private ImageView btnMute;
    // 全屏按钮
    private ImageView btnFullscreen;
    private ImageView ivCover;
    // 加载进度
    private ProgressBar loadingProgress;
    // 反馈
    private TextView tvFeedBack;
    //流量提醒
    private View trafficTips;
    // 无网络提示控件
    private View noNetworkLayout;
    // 错误提示控件
    private View errorLayout;
    //流量提醒提示信息
    private TextView tvTips;
    private Button btnContinue;
    //错误显示提示信息
    private TextView tvErrorTips;
    private Button btnContinueError;
    private ProgressBar bottomProgress;
    //整个视频控制面板视图控件
    private ViewGroup controlHierarchy;
    /**
     * Loaded from the CONFIG_AUTO_PLAY preference (default false) on every initViews; when false
     * and Wi-Fi is not active, progress updates show the traffic prompt instead of advancing the
     * UI.
     */
    private boolean autoPlay;
    /**
     * The pending auto-hide subscription; showControls replaces it and cancelHideTimer disposes
     * it.
     */
    Disposable hideTimer = null;

    private ControllerListener mediaOnClickListener;
    private PlayCompleteListener playCompleteListener;
    private VideoInfoModel videoInfo;

    /*音量调节*/
    private AudioManager audioManager;
    private float initialVolume = .5f;

    public VideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        initViews(context);

    }


    /**
     * Runs from the constructor and again from setupView, so every lookup and listener is redone
     * on each rebuild; setupView must remove the old views first or two layouts would stack inside
     * this view.
     */
    private void initViews(Context context) {
        autoPlay = PrefsManager.getInstance().getBoolean("CONFIG_AUTO_PLAY", false);
        LayoutInflater.from(context).
                inflate(isFullScreen() ? R.layout.player_video_full_screen_layout :
                        R.layout.player_video_small_screen_layout, this);
        controlHierarchy = findViewById(R.id.control_hierarchy);
        flTopController = findViewById(R.id.fl_video_controller_top);
        fullScreenBackView = findViewById(R.id.full_screen_back);
        tvTitle = findViewById(R.id.video_title);
        ivCenterPlay = findViewById(R.id.iv_center_play);
        llBottomController = findViewById(R.id.rl_video_controller_bottom);
        btnPlay = findViewById(R.id.play);
        seekBar = findViewById(R.id.media_controller_progress);
        tvTimeCurrent = findViewById(R.id.time_current);
        btnMute = findViewById(R.id.btn_mute);
        btnFullscreen = findViewById(R.id.fullscreen);
        loadingProgress = findViewById(R.id.loading_progress);
        tvFeedBack = findViewById(R.id.tv_feed_back);
        trafficTips = findViewById(R.id.sub_traffic_tips);
        ivCover = findViewById(R.id.img_cover);
        // Both layouts need sub_traffic_tips, video_error_layout and video_no_network_layout,
        // because their children are looked up on them without null checks.
        tvTips = trafficTips.findViewById(R.id.tv_tips);
        btnContinue = trafficTips.findViewById(R.id.btn_continuance);
        noNetworkLayout = findViewById(R.id.video_no_network_layout);
        errorLayout = findViewById(R.id.video_error_layout);
        btnContinueError = errorLayout.findViewById(R.id.btn_continuance_error);
        tvErrorTips = noNetworkLayout.findViewById(R.id.tv_error_state_tips);
        bottomProgress = findViewById(R.id.play_bottom_progress);

        // Re-applies the stored model after a rebuild; on the first call from the constructor it
        // is still null.
        setVideoData(videoInfo);
        // Continue-on-mobile-data button: releases the player, stores CONFIG_AUTO_PLAY as true so
        // later controllers start without the prompt, reports action "1" and hides the tip, all
        // only when a MediaControl is attached.
        btnContinue.setOnClickListener(v -> {
            if (mediaControl != null) {
                mediaControl.release();
                PrefsManager.getInstance().putBoolean("CONFIG_AUTO_PLAY", true);
                if (mediaOnClickListener != null) {
                    mediaOnClickListener.onButtonClick("1");
                }
                autoPlay = true;
                trafficTips.setVisibility(GONE);
            }
        });
        // Error retry reports action "0" before releasing the player and hiding the error layout.
        btnContinueError.setOnClickListener(v -> {
            if (mediaControl != null) {
                if (mediaOnClickListener != null) {
                    mediaOnClickListener.onButtonClick("0");
                }
                mediaControl.release();
                errorLayout.setVisibility(GONE);
            }
        });
        // If the device is connected, a playable video is resumed and the layout hidden; otherwise
        // the player is released. When offline, only a toast is shown and the layout stays.
        noNetworkLayout.setOnClickListener(v -> {
            if (ConnectivityUtil.isConnected(getContext())) {
                if (mediaControl != null) {
                    if (playable) {
                        mediaControl.start();
                        noNetworkLayout.setVisibility(GONE);
                    } else {
                        mediaControl.release();
                    }
                }
            } else {
                ToastUtil.show("当前没有网络");
            }
        });
        tvFeedBack.setOnClickListener(v -> {
            mediaControl.pause();
            if (mediaOnClickListener != null) {
                mediaOnClickListener.onFeedbackClick();
            }
        });

        // Taps on the overlay itself go to onClick, which shows or hides the control panel.
        setOnClickListener(this);
        ivCenterPlay.setOnClickListener(v -> {
            togglePlay();
        });
        btnPlay.setOnClickListener((v) -> {
            togglePlay();
        });
        setIvCenterPlayResource(R.drawable.player_selector_video_play_pause_center);
        // The null checks cover layouts without these buttons. Both buttons toggle full screen.
        if (fullScreenBackView != null) {
            fullScreenBackView.setOnClickListener((v) -> {
                if (mediaControl != null) {
                    mediaControl.toggleFullScreen();
                }
            });
        }
        if (btnFullscreen != null) {
            btnFullscreen.setOnClickListener((v) -> {
                if (mediaControl != null) {
                    mediaControl.toggleFullScreen();
                }
            });
        }

        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // When a MediaControl is already attached, such as on a rebuild from setupView, progress
        // and the play icons are restored from the player's current state.
        if (mediaControl != null) {
            if (playable) {
                onProgressChanged2(mediaControl.getCurrentPosition(), mediaControl.getDuration());
            }
            setIvCenterPlayResource(mediaControl.isPlaying() ? R.drawable.player_selector_video_play_pause_center : R.drawable.player_selector_video_center_preview_play);
            setIvSmallPlayResusource(mediaControl.isPlaying() ? R.drawable.player_icon_video_pause : R.drawable.player_icon_video_play);
        }

        // The initial mute icon follows the current STREAM_MUSIC volume, shown as muted when it is
        // 0.
        btnMute.setImageResource(getStreamVolume() == 0 ? R.drawable.player_icon_video_sound_mute : R.drawable.player_icon_video_sound_open);
        btnMute.setOnClickListener((v) -> {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The mute preference stores 1 for muted and 2 for sound on. Unmuting from 0 always
            // sets half the maximum by integer division, e.g. max 15 gives 7.
            if (current == 0) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current <= 0 ? max / 2 : current, 0);
                btnMute.setImageResource(R.drawable.player_icon_video_sound_open);
                PreferenceUtil.putInt(getContext(), "key_player_optimize_mute", 2);
            } else {
                //mute
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                btnMute.setImageResource(R.drawable.player_icon_video_sound_mute);
                PreferenceUtil.putInt(getContext(), "key_player_optimize_mute", 1);
            }

        });

    }


    /**
     * A playing video is paused. Otherwise a stopped one is started and reported as a play click.
     */
    private void togglePlay() {
        if (mediaControl != null) {
            if (mediaControl.isPlaying()) {
                mediaControl.pause();
            } else {
                if (mediaControl.isPlaying()) {
                    mediaControl.setPlayUri(mediaControl.getPlayUri());
                } else {
                    mediaControl.start();
                    if (mediaOnClickListener != null) {
                        mediaOnClickListener.onPlayClick();
                    }
                }
                // After a start or pause request, the cover, panel and centre button are hidden.
                hideCenterUi();

            }
        }
    }


    /**
     * 设置静音
     *
     * @param isMute true 静音
     */
    public void setMute(boolean isMute) {
        if (this.audioManager != null) {
            if (isMute) {
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                btnMute.setImageResource(R.drawable.player_icon_video_sound_mute);
                // 设置静音状态
                PreferenceUtil.putInt(getContext(), "key_player_optimize_mute", 1);
            } else {
                // Unmuting keeps a non-zero volume as is; a volume of 0 becomes half the maximum,
                // e.g. max 15 gives 7.
                int current = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int max = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, current <= 0 ? max / 2 : current, 0);
                btnMute.setImageResource(R.drawable.player_icon_video_sound_open);
                PreferenceUtil.putInt(getContext(), "key_player_optimize_mute", 2);
            }
        }
    }

    /**
     * 获取音量
     */
    private int getStreamVolume() {
        // Returns 0 when no AudioManager is available or the query throws, so the mute icon then
        // shows muted.
        int current = 0;
        try {
            if (getAudioManager() != null) {
                current = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }

    /**
     * 获取AudioManager实例
     */
    private AudioManager getAudioManager() {
        // Fetched again from the application context if the field was cleared.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }


    /**
     * The seek bar value is treated as a percentage of the duration, matching how
     * onProgressChanged2 sets it.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mediaControl != null && progress >= duration) {

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelHideTimer();
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ivCenterPlay.setVisibility(VISIBLE);
            seeking = false;
            if (mediaControl != null) {
                // The multiplication happens in long before dividing; e.g. a duration of 200000 ms
                // at progress 25 gives 50000 ms.
                long seekPostion = mediaControl.getDuration() * seekBar.getProgress() / 100L;
                // While playing, the same URI is reloaded at the target position; otherwise
                // playback starts, unless the bar was dropped at 100, and then seeks.
                if (mediaControl.isPlaying()) {
                    mediaControl.setPlayUriAt(mediaControl.getPlayUri(), seekPostion);
                } else {
                    if (seekBar.getProgress() < 100) {
                        mediaControl.start();
                    }
                    mediaControl.seekTo(seekPostion);
                }
                ivCover.setVisibility(GONE);
            }
            // showControls restarts the four-second hide timer, and onReset sets the icons to the
            // playing state.
            showControls();
            onReset();
        }
    };

    @Override
    public void onProgressChanged2(long current, long total) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showNoNetwork();
        } else if (!NetworkUtils.isWifiActive(getContext()) && !autoPlay) {
            showTrafficTips();
        } else {
            if (tvTimeCurrent != null) {
                tvTimeCurrent.setText(String.format("%s/%s", formatTime((int) current), formatTime(total)));
            }
            if (total > 0) {
                long percent = 100L * current / total;
                if (!seeking && seekBar != null) {
                    seekBar.setProgress((int) percent);
                    seekBar.setSecondaryProgress(mediaControl.getBufferPercentage());
                }
                if (bottomProgress != null) {
                    bottomProgress.setProgress((int) percent);
                }

            }
        }

    }

    private String formatTime(long timeMs) {
        // Uses h:mm:ss from one hour upward, otherwise mm:ss; e.g. 3725000 ms gives 1:02:05 and
        // 65000 ms gives 01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString().trim()
                : formatter.format("%02d:%02d", minutes, seconds).toString().trim();
    }

    //显示完整控制面板
    public void showControls() {
        // Any pending timer is disposed first, so only one hide is ever scheduled; the thin bottom
        // progress bar is hidden while the full panel is visible.
        cancelHideTimer();
        controlHierarchy.setVisibility(VISIBLE);
        ivCenterPlay.setVisibility(VISIBLE);
        // Icons follow the play state.
        setIvCenterPlayResource(mediaControl.isPlaying() ? R.drawable.player_selector_video_play_pause_center : R.drawable.player_selector_video_center_preview_play);
        setIvSmallPlayResusource(mediaControl.isPlaying() ? R.drawable.player_icon_video_pause : R.drawable.player_icon_video_play);
        bottomProgress.setVisibility(GONE);
        hideTimer = Observable.timer(4, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
            hideControls();
        });
    }

    //隐藏完整控制面板
    private void hideControls() {
        // The thin bottom progress bar takes over from the panel.
        if (controlHierarchy != null) {
            controlHierarchy.setVisibility(GONE);
        }
        ivCenterPlay.setVisibility(GONE);
        bottomProgress.setVisibility(VISIBLE);
    }

    /**
     * Null-guarded, and any Throwable from setting the image is printed and ignored.
     */
    private void setIvCenterPlayResource(int resid) {
        if (ivCenterPlay != null) {
            try {
                ivCenterPlay.setImageResource(resid);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Sets the background, not the image, of the small play button, with the same guard as the
     * centre icon.
     */
    private void setIvSmallPlayResusource(int resid) {
        if (btnPlay != null) {
            try {
                btnPlay.setBackgroundResource(resid);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        // Panel visibility is captured before setupView replaces the views, then restored on the
        // new ones. Entering full screen starts playback. Leaving it while playing sets the other
        // full-screen icon and shows the cover from coverUrl, which stays null if loadCover never
        // found a cover.
        boolean shouldShowControllerHierarchy = controlHierarchy.getVisibility() == VISIBLE;
        setupView();
        if (shouldShowControllerHierarchy) {
            showControls();
        }
        if (isFullScreen) {
            if (mediaControl != null) {
                mediaControl.start();
                btnFullscreen.setBackgroundResource(R.drawable.player_icon_video_close_fullpage);
            }
        } else if (mediaControl != null && mediaControl.isPlaying()) {

            btnFullscreen.setBackgroundResource(R.drawable.player_icon_video_fullpage_reduction);
            //set cover
            try {
                Glide.with(this).load(coverUrl).into(ivCover);
                ivCover.setVisibility(VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPlay() {
        // Caches the duration, refreshes progress, marks the video playable, and hides the
        // loading, feedback and cover views, the last three only when the layout has a loading
        // indicator.
        if (mediaControl != null) {
            duration = (int) mediaControl.getDuration();
            onProgressChanged2(mediaControl.getCurrentPosition(), mediaControl.getDuration());
        }
        playable = true;
        if (loadingProgress != null) {
            loadingProgress.setVisibility(GONE);
            tvFeedBack.setVisibility(GONE);
            ivCover.setVisibility(GONE);
        }

    }

    private void cancelHideTimer() {
        // Nulled after disposing, so the same subscription is not disposed twice.
        if (hideTimer != null) {
            hideTimer.dispose();
            hideTimer = null;
        }
    }

    @Override
    public void setMediaControl(MediaControl c) {
        // Loads the cover once views exist, and registers this controller as the intercept, so its
        // shouldInterceptUri and shouldIntercept are the ones consulted; c must not be null.
        super.setMediaControl(c);
        if (ivCover != null) {
            loadCover();
        }
        c.setMediaIntercept(this);
    }

    private void loadCover() {
        // coverUrl changes only when the model has a non-empty cover; otherwise the previous URL
        // is loaded again. Exceptions from Glide are ignored.
        if (videoInfo != null) {
            if (videoInfo.getCover() != null && videoInfo.getCover().length() != 0) {
                this.coverUrl = videoInfo.getCover();
                if (this.coverUrl == null) {
                    this.coverUrl = "";
                }
            }

            try {
                Glide.with(this).load(this.coverUrl).into(this.ivCover);
                this.ivCover.setVisibility(VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    private void hideCenterUi() {
        ivCover.setVisibility(GONE);
        controlHierarchy.setVisibility(GONE);
        ivCenterPlay.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps toggle the panel only while playable, so they do nothing before the first onPlay or
        // after an error.
        if (controlHierarchy != null) {
            if (playable) {
                if (controlHierarchy.getVisibility() == GONE) {
                    showControls();
                } else {
                    hideControls();
                }
            }
        }
    }

    /**
     * Drops the current views and inflates the layout for the current screen mode again.
     */
    @Override
    public void setupView() {
        removeAllViews();
        initViews(getContext());
    }

    public void setVideoData(VideoInfoModel video) {
        videoInfo = video;
        if (videoInfo != null && tvTitle != null) {
        }

    }

    public void setAttachView(ViewGroup parent) {
        this.attachView = parent;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReset() {
        // Shows the playing-state icons.
        setIvCenterPlayResource(R.drawable.player_selector_video_play_pause_center);
        setIvSmallPlayResusource(R.drawable.player_icon_video_pause);
    }

    @Override
    public void onPause() {
        // Shows the paused-state icons and hides the loading and feedback views.
        setIvCenterPlayResource(R.drawable.player_selector_video_center_preview_play);
        setIvSmallPlayResusource(R.drawable.player_icon_video_play);
        loadingProgress.setVisibility(GONE);
        tvFeedBack.setVisibility(GONE);
    }

    @Override
    public boolean shouldInterceptUri(Uri uri) {
        // Always returns false, so no URI is blocked; when offline it still shows the no-network
        // layout and pauses as a side effect.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showNoNetwork();
            return false;
        }

        return false;
    }

    @Override
    public boolean shouldIntercept(int what) {
        return false;
    }

    @Override
    public ViewGroup getContainer() {
        return null;
    }


    public boolean isFullScreen() {
        // Casts the context to Activity, so the controller must be created with an Activity
        // context or this throws ClassCastException. Only LANDSCAPE and REVERSE_LANDSCAPE count as
        // full screen; other orientation values, including sensor landscape, give the small
        // layout.
        return getContext() != null && (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    public void onPrepare() {
        // Marks the video prepared, loads the cover, shows the paused icons through onPause, and
        // refreshes progress, which may raise a network prompt. playCompleteListener is called
        // here, at prepare time, only when attachView is set.
        super.onPrepare();
        prepared = true;
        loadCover();
        onPause();
        onProgressChanged2(mediaControl.getCurrentPosition(), mediaControl.getDuration());
        if (playCompleteListener != null && attachView != null) {
            playCompleteListener.onPlayComplete(attachView);
        }

    }

    @Override
    public void onPlayError(int errCode, String errMessage) {
        // Shows the error layout, clears playable so taps no longer toggle the panel, and pauses
        // the player.
        LogUtils.logError("devlog", "errCode-->" + errCode);
        loadingProgress.setVisibility(GONE);
        tvFeedBack.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        playable = false;
        if (mediaControl != null) {
            mediaControl.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playable = true;
    }

    @Override
    public void onVideoUriChanged(Uri uri) {
        // Clears both flags and shows the loading and feedback views until onPlay hides them.
        playable = false;
        prepared = false;
        if (loadingProgress != null) {
            loadingProgress.setVisibility(VISIBLE);
            tvFeedBack.setVisibility(VISIBLE);
        }

    }

    /**
     * Both prompt helpers also pause the player, so playback stays halted while the prompt is
     * shown.
     */
    private void showNoNetwork() {
        noNetworkLayout.setVisibility(VISIBLE);
        mediaControl.pause();
    }


    private void showTrafficTips() {
        trafficTips.setVisibility(VISIBLE);
        mediaControl.pause();
    }

    public interface ControllerListener {
        void onPlayClick();

        /**
         * Receives "1" from the continue-on-mobile-data button and "0" from the error retry
         * button.
         */
        void onButtonClick(String actionType);

        void onFeedbackClick();
    }

    public void setMediaOnClickListener(ControllerListener mediaOnClickListener) {
        this.mediaOnClickListener = mediaOnClickListener;
    }

    /**
     * Takes a View visibility constant; setupView replaces this button, so the setting is lost on
     * each rebuild.
     */
    public void setFullscreenBtnVisible(int visible) {
        btnFullscreen.setVisibility(visible);
    }

    public void setMuteBtnVisible(int visible) {
        btnMute.setVisibility(visible);
    }

    public void setPlayCompleteListener(PlayCompleteListener playCompleteListener) {
        this.playCompleteListener = playCompleteListener;
    }

}
