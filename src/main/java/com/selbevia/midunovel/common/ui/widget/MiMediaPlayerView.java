/*
 * Wraps a QkmPlayerView with cover images, a play/pause and progress panel, a status panel for
 * load errors or a mobile-data prompt, a loading spinner and a mute toggle. startPlay decides by
 * network state. With no network it shows a retry error. On Wi-Fi, after the user has tapped
 * continue, or when auto-play was saved, it starts the URL. Otherwise it shows a mobile-data
 * prompt. All clicks go through one onClick by view id and are forwarded to
 * MediaOperationListener. While the panel is shown, a one-second timer refreshes the progress.
 * Detaching the inner player pauses and resets; a hidden visibility report pauses.
 */
package com.selbevia.midunovel.common.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.utils.NetworkUtils;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.common.utils.TimeFormatter;
import com.selbevia.midunovel.player.R;
import com.cydarex.media.player.QkmPlayerView;

public class MiMediaPlayerView extends FrameLayout implements View.OnAttachStateChangeListener, View.OnClickListener {

    private QkmPlayerView playerView;
    private ImageView ivCoverVertical;
    private ImageView ivCoverHorizontal;
    private ConstraintLayout clPlayerOperation;
    private ConstraintLayout clVideoController;
    private ImageView ivPlay;
    private ConstraintLayout clPlayerStatus;
    private TextView tvStatusOperate;
    private ImageView ivLoading;
    private TextView tvFeedBack;
    private TextView tvDuration;
    private TextView tvVideoTotalTime;
    private ImageView ivPlayVideo;
    private SeekBar sbProgress;
    private ImageView ivMute;

    /**
     * This is non-null only between startProgressTimer and stopProgressTimer, that is, while the
     * operation panel is showing.
     */
    private CountDownTimer countDownTimer = null;
    private ImageView ivVideoErrorCover;
    private TextView tvStatusDes;

    private MediaPlayerListener mediaPlayerListener;
    private String videoUrl;
    private String playerTag;
    private boolean autoPlay;
    private MediaOperationListener operationListener;
    /**
     * Set when the status button is tapped, this lets startPlay skip the Wi-Fi check until reset
     * clears it.
     */
    private boolean userContinued;
    private ExposureListener visibleHelperOwner;
    private Animation rotateAnimation;
    private StayTimeListener stayTimeListener;

    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * When false, the operation panel cannot be shown, the progress timer does not start and the
     * play button is ignored.
     */
    private boolean openOperation = true;
    private boolean isSeeking = false;
    /**
     * Progress timer ticks refresh the bar only while this is true.
     */
    private boolean allowProgressUpdate = true;

    public MiMediaPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiMediaPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }


    private void initView() {
        // Inflating with this view as root attaches the layout here, so bindViews finds every
        // child inside it.
        bindViews(View.inflate(getContext(), R.layout.player_view_video_player, this));
        setListeners();
    }

    private void bindViews(View view) {
        playerView = (QkmPlayerView) view.findViewById(R.id.player_view);
        ivCoverVertical = (ImageView) view.findViewById(R.id.iv_video_cover_vertical);
        ivCoverHorizontal = (ImageView) view.findViewById(R.id.iv_video_cover_horizontal);
        clPlayerOperation = (ConstraintLayout) view.findViewById(R.id.cl_player_operation);
        clVideoController = (ConstraintLayout) view.findViewById(R.id.cl_video_controller);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        clPlayerStatus = (ConstraintLayout) view.findViewById(R.id.cl_player_status);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        tvFeedBack = (TextView) view.findViewById(R.id.tv_feed_back);
        tvStatusDes = (TextView) view.findViewById(R.id.tv_status_des);
        tvStatusOperate = (TextView) view.findViewById(R.id.tv_status_operate);
        tvDuration = (TextView) view.findViewById(R.id.tv_duration);
        sbProgress = (SeekBar) view.findViewById(R.id.sb_progress);
        ivPlayVideo = (ImageView) view.findViewById(R.id.iv_play_video);
        tvVideoTotalTime = (TextView) view.findViewById(R.id.tv_video_total_time);
        ivMute = (ImageView) view.findViewById(R.id.iv_mute);
        ivVideoErrorCover = (ImageView) view.findViewById(R.id.iv_video__error_cover);
        ivMute.setOnClickListener(this);
        // The listener is on the inner player view, so its detach triggers
        // onViewDetachedFromWindow, which pauses and resets.
        playerView.addOnAttachStateChangeListener(this);

        clPlayerOperation.getLayoutParams();

    }

    /**
     * Playback pauses whenever the helper reports not visible; becoming visible again does not
     * resume it.
     */
    public void setMediaVisibleHelperOwener(ExposureListener visibleHelperOwner) {
        this.visibleHelperOwner = visibleHelperOwner;
        if (this.visibleHelperOwner != null) {
            this.visibleHelperOwner.getVisibleHelper().addVisibleListener(visible -> {
                if (!visible)
                    pausePlay();
            });
        }
    }

    public void setTimeTextVisible(boolean visible) {
        if (visible)
            tvVideoTotalTime.setVisibility(VISIBLE);
        else {
            tvVideoTotalTime.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_video) {
            if (operationListener != null) {
                operationListener.onPlayClicked();
            }
            startPlay();
        } else if (id == R.id.tv_status_operate) {
            userContinued = true;
            String operateStatus = tvStatusOperate.getText().toString();
            if (operationListener != null) {
                // The button's text picks the action. The retry label set by showLoadError sends
                // "0". Any other text, meaning the mobile-data prompt, saves the auto-play
                // preference and sends "1". Both happen only when a listener is set.
                if (TextUtils.equals(operateStatus, "点击重试")) {
                    operationListener.onRetryOrContinue("0");
                } else {
                    PrefsManager.getInstance().putBoolean("CONFIG_AUTO_PLAY", true);
                    operationListener.onRetryOrContinue("1");
                }
            }
            // userContinued is now true, so this call plays even on mobile data.
            startPlay();
        } else if (id == R.id.iv_play) {
            if (openOperation) {
                if (playerView.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                    if (operationListener != null) {
                        operationListener.onPlayClicked();
                    }
                }
            }
        } else if (id == R.id.iv_video_cover_vertical || id == R.id.iv_video_cover_horizontal) {
            toggleOperationPanel();
        } else if (id == R.id.cl_player_operation) {
            toggleOperationPanel();
        } else if (id == R.id.tv_feed_back) {
            if (operationListener != null) {
                // The pause happens only when a listener is set to receive the feedback click.
                pausePlay();
                operationListener.onFeedBackClicked();
            }


        } else if (id == R.id.iv_mute) {
            // mute and unmute set the same backgrounds again and update the muted flag that this
            // branch reads.
            if (muted) {
                ivMute.setBackgroundResource(R.drawable.player_un_mute);
                unmute();
            } else {
                ivMute.setBackgroundResource(R.drawable.player_mute);
                mute();
            }
        }
    }

    public void setVisibleHelperOwner(ExposureListener visibleHelperOwner) {
        this.visibleHelperOwner = visibleHelperOwner;
    }

    private void setListeners() {
        // The seek bar is disabled, so it only displays progress and cannot be dragged.
        sbProgress.setClickable(false);
        sbProgress.setFocusable(false);
        sbProgress.setEnabled(false);
        sbProgress.setSelected(false);
        ivPlayVideo.setOnClickListener(this);
        tvStatusOperate.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivCoverHorizontal.setOnClickListener(this);
        ivCoverVertical.setOnClickListener(this);
        clPlayerOperation.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is counted in seconds, so it is scaled to milliseconds for the
                    // formatter; for example, 75 becomes 75000.
                    tvDuration.setText(TimeFormatter.formatDuration(progress * 1000) + "/" + TimeFormatter.formatDuration(playerView.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                allowProgressUpdate = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void toggleOperationPanel() {
        if (operationListener != null) {
            operationListener.onOperationAreaClicked();
        }
        if (openOperation) {
            // The panel is shown only when it is GONE. An INVISIBLE panel counts as shown and is
            // hidden.
            showOperation(clPlayerOperation.getVisibility() == GONE);
        }
    }

    private void showOperation(boolean show) {
        // Showing also starts the progress timer; hiding, or showing with operations closed, stops
        // it.
        if (show && openOperation) {
            clPlayerOperation.setVisibility(VISIBLE);
            startProgressTimer();
        } else {
            clPlayerOperation.setVisibility(GONE);
            stopProgressTimer();
        }
    }

    public void setPlayerViewPaddingBottom(int padding) {
        if (clPlayerOperation != null) {
            // The argument is in dp and is converted to pixels for the bottom padding only.
            clPlayerOperation.setPadding(0, 0, 0, DisplayUtils.dp2px(getContext(), padding));
        }
    }


    private void updateProgress() {
        // The bar works in whole seconds by integer division. For example, a 125400 ms duration
        // gives a max of 125, and position 61999 gives 61.
        sbProgress.setMax((int) playerView.getDuration() / 1000);
        sbProgress.setProgress((int) playerView.getCurrentPosition() / 1000);
        // The time text uses the raw millisecond values, so it is more exact than the bar.
        tvDuration.setText(TimeFormatter.formatDuration(playerView.getCurrentPosition()) + "/" + TimeFormatter.formatDuration(playerView.getDuration()));
    }


    private void startProgressTimer() {
        if (openOperation) {
            // Any running timer is cancelled first, so only one ever ticks.
            if (countDownTimer != null) stopProgressTimer();
            // Runs until cancelled and ticks once per second. The tick
            // only refreshes while playerView.isPlaying() is true and updates are allowed.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE / 2, 1000) {

                public void onTick(long millisUntilFinished) {
                    if (playerView.isPlaying() && allowProgressUpdate)//视频播放中，才更新进度
                        updateProgress();
                }

                public void onFinish() {
                    stopProgressTimer();
                }
            }.start();

        }
    }

    private void stopProgressTimer() {
        // Cancels the running timer, if any.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setOpenOperation(boolean openOperation) {
        this.openOperation = openOperation;
    }

    public void reset() {
        // Returns the view to its first-run state. It shows the total time, hides every panel,
        // resets the player and clears timing. It sets firstPlay so the next start shows loading,
        // and clears userContinued so the network check applies again.
        if (playerView.isPlaying()) pausePlay();
        tvVideoTotalTime.setVisibility(VISIBLE);
        clPlayerOperation.setVisibility(GONE);
        clPlayerStatus.setVisibility(GONE);
        ivVideoErrorCover.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        tvFeedBack.setVisibility(GONE);
        playerView.reset();
        playStartTime = 0;
        firstPlayTime = 0;
        stopProgressTimer();
        pausePlay();
        // Refreshes the bar and time text from the player's state after the reset.
        updateProgress();
        firstPlay = true;
        userContinued = false;
    }

    private void showLoadError() {
        ivVideoErrorCover.setVisibility(VISIBLE);
        clPlayerStatus.setVisibility(VISIBLE);
        tvStatusDes.setText("视频加载失败，请稍后重试");
        // onClick compares against this exact text to tell a retry from a continue.
        tvStatusOperate.setText("点击重试");
        tvStatusDes.setVisibility(VISIBLE);
        tvStatusOperate.setVisibility(VISIBLE);
    }


    public void startPlay() {
        // Checks run in order: no network, then Wi-Fi or user consent, then the saved auto-play
        // preference, and finally the mobile-data prompt.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showLoadError();
            return;
        }
        if (NetworkUtils.isWifiConnected(getContext()) || userContinued) {
            ivVideoErrorCover.setVisibility(GONE);
            clPlayerStatus.setVisibility(GONE);

            // A null player or empty URL makes the call do nothing, after the status panel has
            // already been hidden.
            if (playerView != null && !TextUtils.isEmpty(videoUrl)) {

                // playStartTime marks the start of this play segment for pausePlay. firstPlayTime
                // is kept from the first start until reset.
                playStartTime = System.currentTimeMillis();
                if (firstPlayTime == 0) {
                    firstPlayTime = playStartTime;
                }
                clVideoController.setVisibility(GONE);
                //第一次播放显示加载中状态
                if (firstPlay) {
                    // The spinner shows only on the first start after construction or reset; later
                    // starts skip it.
                    showLoading(true);
                    firstPlay = false;
                }


                ivCoverHorizontal.setVisibility(GONE);
                ivCoverVertical.setVisibility(GONE);
                tvVideoTotalTime.setVisibility(GONE);

                // Stopping before setting the path makes each call restart the given URL rather
                // than resume.
                playerView.stop();
                playerView.setPlayerTag("PlayerView");
                playerView.setVideoPath(videoUrl, 0, 0);
                playerView.start();

                ivPlay.setImageResource(R.drawable.player_icon_video_pause);

            }
        } else {
            if (PrefsManager.getInstance().getBoolean("CONFIG_AUTO_PLAY", false)) {
                ivVideoErrorCover.setVisibility(GONE);
                clPlayerStatus.setVisibility(GONE);

                if (playerView != null && !TextUtils.isEmpty(videoUrl)) {

                    playStartTime = System.currentTimeMillis();
                    if (firstPlayTime == 0) {
                        firstPlayTime = playStartTime;
                    }
                    clVideoController.setVisibility(GONE);
                    //第一次播放显示加载中状态
                    if (firstPlay) {
                        showLoading(true);
                        firstPlay = false;
                    }


                    ivCoverHorizontal.setVisibility(GONE);
                    ivCoverVertical.setVisibility(GONE);
                    tvVideoTotalTime.setVisibility(GONE);

                    playerView.stop();
                    // Unlike the Wi-Fi branch, this branch tags the player with the playerTag
                    // field instead of a fixed value.
                    playerView.setPlayerTag(playerTag);
                    playerView.setVideoPath(videoUrl, 0, 0);
                    playerView.start();

                    ivPlay.setImageResource(R.drawable.player_icon_video_pause);

                }
            } else {
                // On mobile data without consent, this shows the prompt. Tapping its button takes
                // the onClick branch that saves auto-play and sets userContinued.
                ivVideoErrorCover.setVisibility(VISIBLE);
                clPlayerStatus.setVisibility(VISIBLE);
                tvStatusDes.setText("您当前处于非WIFI网络，播放将使用流量");
                tvStatusOperate.setText("继续播放");

            }
        }


    }


    public void pausePlay() {
        if (playerView != null)
            if (playerView.isPlaying()) {
                // Shows the controller overlay again and hides any loading spinner.
                clVideoController.setVisibility(VISIBLE);
                showLoading(false);

                playerView.pause();
                playedDuration += (System.currentTimeMillis() - playStartTime);
                ivPlay.setImageResource(R.drawable.player_icon_video_play);
            }

    }


    private long playStartTime = 0;
    private long firstPlayTime = 0;
    private long pausedTime = 0;
    private long totalPlayedTime = 0;

    private int stateCode = 0;

    private long playedDuration = 0;
    private int playCount = 0;
    /**
     * Starts false and mirrors the last mute or unmute call; the mute button's branch reads it.
     */
    private boolean muted;
    private boolean firstPlay = true;

    public void setVolume(float volume) {
        playerView.setVolume(volume);
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    public void setMediaOnClickListener(MediaOperationListener mediaOperationListener) {
        this.operationListener = mediaOperationListener;
    }


    public void setStayThisPageTimeListener(StayTimeListener stayThisPageTimeListener) {
        this.stayTimeListener = stayThisPageTimeListener;
    }

    private void showLoading(boolean show) {
        if (show) {
            ivLoading.setVisibility(VISIBLE);
            // The feedback link is shown only together with the loading spinner.
            tvFeedBack.setVisibility(VISIBLE);
            // Built once and reused, the animation makes a full linear turn about the center every
            // 600 ms, repeating forever.
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0f, 359f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setDuration(600);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
            }
            ivLoading.startAnimation(rotateAnimation);
        } else {
            ivLoading.setVisibility(GONE);
            tvFeedBack.setVisibility(GONE);
            ivLoading.clearAnimation();
        }
    }


    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // pausePlay runs first so the segment is added to playedDuration before reset clears the
        // start times.
        pausePlay();
        reset();
    }

    public interface MediaPlayerListener {
    }

    public interface MediaOperationListener {
        /**
         * The action is "0" for a retry after a load error and "1" for continuing on mobile data.
         */
        void onRetryOrContinue(String action);

        void onOperationAreaClicked();

        void onPlayClicked();

        void onFeedBackClicked();
    }


    public void mute() {
        if (playerView != null) {
            playerView.mute();
            // Playback is both muted and set to volume 0, so either mechanism alone keeps it
            // silent.
            playerView.setVolume(0.0f);
            muted = true;
            ivMute.setBackgroundResource(R.drawable.player_mute);
        }
    }

    public void unmute() {
        if (playerView != null) {
            playerView.unmute();
            // Volume is always restored to 1.0, which discards any earlier setVolume value.
            playerView.setVolume(1.0f);

            muted = false;
            ivMute.setBackgroundResource(R.drawable.player_un_mute);

        }
    }

    public interface StayTimeListener {
    }
}
