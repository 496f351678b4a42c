/*
 * Shows one feed post as a full-screen video card: an overlay with author, circle, description,
 * like and comment counts and album, over a player for the post's first video. A player is created
 * on each attach, and it is stopped and released on detach. setRoomInfo binds the post and gives
 * the player its URL once. switchToMain and switchFromMain start or pause playback and the 100 ms
 * timer that moves the seek bar. Dragging the seek bar seeks and swaps the overlay for a time
 * readout, and the collapse controls swap it for a list of the post text and tags; bindRoomInfo
 * rebuilds the overlay afterwards.
 */
package com.selbevia.biz.home.ui.video.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvarel.platform.log.Logger;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.TagSectionBean;
import com.selbevia.biz.home.ui.video.adapter.VideoContentAdapter;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.FeedVideoBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.dialog.FeedBackDialog;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.timer.IntervalTimer;
import com.selbevia.evan.ui.player.Player;
import com.selbevia.evan.ui.player.PlayerWrapper;
import com.selbevia.evan.ui.widgets.MaxHeightRecyclerView;
import com.selbevia.evan.util.CountdownDialogs;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.util.TextFormatter;
import com.selbevia.evan.util.TimeFormatter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.evan.holder.LongValue;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.JsonRequestBody;
import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;
import java.util.Map;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.midunovel.ui.font.FontNumberTextView;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.content.ContentService;
import com.selbevia.service.navigation.RouteNavigator;
import com.cydarex.media.player.QkmPlayerView;

import java.util.ArrayList;
import java.util.List;

public class StreamLayout extends ConstraintLayout implements View.OnClickListener, StreamPlaybackListener, Player.StateListener, Player.StartupListener, Player.BufferingListener {

    private MaxHeightRecyclerView collapsedList;
    private VideoContentAdapter contentAdapter;
    private TextView collapsedTitleText;
    private TextView timeText;
    private IntervalTimer progressTimer;


    private QkmPlayerView videoView;
    private View controlView;
    private ImageView closeButton;
    private ImageView reportButton;
    private ImageView playButton;
    private SeekBar seekBar;
    private ConstraintLayout albumLayout;
    private TextView circleText;
    private TextView titleText;
    private TextView descText;
    private TextView collapseText;
    private FontNumberTextView likeCountText;
    private FontNumberTextView commentCountText;
    private ImageView fullScreenButton;
    private MDCircleImageView avatarView;
    private ImageView followButton;
    private TextView albumNameText;
    private Player playerController;
    private FeedItemBean roomInfo;
    private ConstraintLayout seekTimeLayout;
    private TextView seekToTimeText;
    private TextView totalTimeText;
    private ConstraintLayout collapsedLayout;
    private TextView cancelCollapseText;

    /**
     * Becomes true only inside the runnable bindRoomInfo posts when the post has text; read when
     * the overlay is restored to decide whether the collapse control comes back.
     */
    private boolean isDescExpandable = false;

    /**
     * True once the current player has been given a URL; destroyPlayer clears it, so a later
     * player gets the URL again.
     */
    private boolean isUrlPreloaded = false;

    /**
     * Same list object the adapter reads, so adding to it and notifying the adapter is enough to
     * refresh the collapsed list.
     */
    private List<TagSectionBean> contentItems = new ArrayList<>();

    /**
     * Errors, buffering, size changes and first-frame events are ignored; the play button and seek
     * bar do not react to them.
     */
    @Override
    public void onError(int code) {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onFirstFrame(long elapsedMillis, long nowMillis) {

    }

    public StreamLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public StreamLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StreamLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout and the black
     * background paints the whole card.
     */
    private void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.video_room_item_stream_layout, this, true);

        view.setBackgroundColor(Color.parseColor("#000000"));

        videoView = view.findViewById(R.id.video_view);
        controlView = view.findViewById(R.id.viewControl);
        closeButton = view.findViewById(R.id.ivClose);
        reportButton = view.findViewById(R.id.ivReport);
        playButton = view.findViewById(R.id.ivPlay);
        seekBar = view.findViewById(R.id.videoSeekbar);
        albumLayout = view.findViewById(R.id.clAlbum);
        circleText = view.findViewById(R.id.tvCircle);
        albumNameText = view.findViewById(R.id.tvAlbumName);
        titleText = view.findViewById(R.id.tvTitle);
        descText = view.findViewById(R.id.tvDesc);
        collapseText = view.findViewById(R.id.tvCollapse);
        commentCountText = view.findViewById(R.id.tvCommentCnt);
        likeCountText = view.findViewById(R.id.tvLikeCnt);
        fullScreenButton = view.findViewById(R.id.ivFullScreen);
        // Hidden from the start, though its click is still wired to a toast below.
        fullScreenButton.setVisibility(View.GONE);
        avatarView = view.findViewById(R.id.ivAvatar);
        avatarView.setBorderWidth(DisplayUtils.dpToPx(getContext(), 1f));
        avatarView.setBorderColor(Color.parseColor("#FFFFFF"));
        followButton = view.findViewById(R.id.ivFollow);

        seekTimeLayout = view.findViewById(R.id.clSeekTime);
        seekToTimeText = view.findViewById(R.id.seekToTime);
        totalTimeText = view.findViewById(R.id.videoTotalTime);
        // The seek readout and collapsed panel stay hidden until a drag or a collapse tap shows
        // them.
        seekTimeLayout.setVisibility(View.GONE);

        collapsedLayout = view.findViewById(R.id.clCollapsed);
        collapsedLayout.setVisibility(View.GONE);

        cancelCollapseText = view.findViewById(R.id.tvCancelCollapse);

        collapsedList = view.findViewById(R.id.rvCollapsedContent);
        collapsedList.setLayoutManager(new LinearLayoutManager(getContext()));
        collapsedList.setMaxHeight(DisplayUtils.dpToPx(getContext(), 380f));

        contentAdapter = new VideoContentAdapter(contentItems);
        collapsedList.setAdapter(contentAdapter);

        collapsedTitleText = view.findViewById(R.id.tvTitleCollapse);
        timeText = view.findViewById(R.id.tvTime);

        controlView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        circleText.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        collapseText.setOnClickListener(this);
        cancelCollapseText.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (playerController != null) {
                    // Only user drags seek; progress updates from the timer are ignored
                    if (b) {
                        long total = playerController.getDuration();
                        // The bar runs 0 to 100 as a percentage of the duration, e.g. 25 on a
                        // 200000 ms video seeks to 50000 ms; multiplying in long keeps total * i
                        // from overflowing.
                        long progress = total * i / 100;
                        playerController.seekTo(progress);

                        setSeekMode(true, (int) progress, (int) total);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go of the bar leaves seek mode, which rebuilds the overlay through
                // bindRoomInfo.
                setSeekMode(false, 0, 0);
            }
        });
    }

    /**
     * An existing player is stopped and dropped before a new PlayerWrapper is bound to the same
     * videoView. The new player has no data source until preloadVideo runs.
     */
    private void createPlayer() {
        if (playerController != null) {
            stopPlayback();
        }

        playerController = new PlayerWrapper(videoView);

        playerController.setLooping(false);
        // This layout registers itself for buffering, startup and state events, so the empty
        // callbacks above receive them.
        playerController.setBufferingListener((Player.BufferingListener) this);
        playerController.setStartupListener((Player.StartupListener) this);
        playerController.setStateListener((Player.StateListener) this);
    }

    /**
     * Fills the overlay from roomInfo; roomInfo and its post must be non-null. It also restores
     * the overlay after seek mode or collapse, which hide views directly, so every visibility it
     * sets here is the normal state.
     */
    private void bindRoomInfo() {

        UserInfoBean user = roomInfo.getUser();

        if (null != user) {
            // Hide the follow button for users already followed and for the current user
            if (user.hasFollowed() || TextUtils.equals("" + user.getUserId(), ServiceManager.getInstance().getService(AccountService.class).getUserId())) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }

            avatarView.setVisibility(View.VISIBLE);

            GlideImageLoader.display(user.getAvatar(), avatarView,
                    com.selbevia.evan.common.R.drawable.common_default_avatar,
                    com.selbevia.evan.common.R.drawable.common_default_avatar);

            if (EmptyChecker.isEmpty(user.getNickname())) {
                titleText.setVisibility(View.GONE);
                collapsedTitleText.setVisibility(GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("@" + user.getNickname());
                collapsedTitleText.setText("@" + user.getNickname());
            }
        }

        FeedCircleBean circle = roomInfo.getCircle();

        if ((null != circle) && !EmptyChecker.isEmpty(circle.getName())) {
            circleText.setVisibility(View.VISIBLE);
            circleText.setText("圈子 · " + circle.getName());
        } else {
            circleText.setVisibility(View.GONE);
        }

        final FeedPostBean post = roomInfo.getPost();

        if (EmptyChecker.isEmpty(post.getContent())) {
            descText.setVisibility(GONE);
            collapseText.setVisibility(GONE);
            isDescExpandable = false;
        } else {
            descText.setVisibility(VISIBLE);

            // The text is set on the view's next message-queue pass. Content over 15 characters is
            // cut, e.g. 20 characters show the first 15 plus "...", and 15 or fewer show whole.
            // Any non-empty text marks the description expandable.
            descText.post(() -> {
                String content = post.getContent();
                if (!EmptyChecker.isEmpty(content)) {
                    String ellipsized;
                    if (content.length() > 15) {
                        ellipsized = content.substring(0, 15) + "...";
                    } else {
                        ellipsized = content;
                    }

                    collapseText.setVisibility(VISIBLE);
                    isDescExpandable = true;

                    descText.setText(ellipsized);
                } else {
                    isDescExpandable = false;
                    collapseText.setVisibility(GONE);
                }
            });
        }

        timeText.setText(post.getCreate_time_fmt());


        likeCountText.setVisibility(View.VISIBLE);

        Drawable likeIcon;

        // The like icon follows the post's current like flag; toggleLike swaps it after a
        // successful request.
        if (post.hasLike()) {
            likeIcon = getResources().getDrawable(R.drawable.evan_player_like);
        } else {
            likeIcon = getResources().getDrawable(R.drawable.evan_player_unlike);
        }

        likeCountText.setCompoundDrawablesWithIntrinsicBounds(null, likeIcon, null, null);

        updateLikeCount(post.getLikes());

        commentCountText.setVisibility(View.VISIBLE);

        // Shows the comment count when above zero, otherwise a fixed label.
        commentCountText.setText((roomInfo.getComments() != null && roomInfo.getComments().getCounts() > 0) ? ("" + roomInfo.getComments().getCounts()) : "评论");

        FeedAlbumBean album = roomInfo.getAlbum();

        if (null != album && !EmptyChecker.isEmpty(album.getName())) {
            albumLayout.setVisibility(View.VISIBLE);

            // Whitespace is stripped from the album name before the label prefix is added.
            String name = TextFormatter.removeWhitespace(album.getName());
            albumNameText.setText("合辑 · " + name);
        } else {
            albumLayout.setVisibility(View.GONE);
        }

        // The list is filled only on the first bind, so rebinding after seek mode or collapse does
        // not add the text and tags twice.
        if (contentItems.isEmpty()) {
            contentItems.add(new TagSectionBean(post.getContent()));

            if (!EmptyChecker.isEmpty(roomInfo.getTags())) {
                contentItems.add(new TagSectionBean(roomInfo.getTags()));
            }
            if (contentAdapter != null) contentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Stops without releasing the player and cancels the progress timer.
     */
    public void stopPlayback() {
        destroyPlayer(false);
        stopProgressTimer();
    }

    /**
     * Passing true also releases the player, as on detach. Either way the field is cleared, so
     * repeated calls do nothing.
     */
    void destroyPlayer(boolean confirm) {
        if (null != playerController) {
            playerController.stop();

            if (confirm) {
                playerController.release();
            }

            isUrlPreloaded = false;
            playerController = null;
        }
    }

    /**
     * Gives the player the first video's URL at most once per player. It returns quietly with no
     * post, no videos, no player or an empty URL; before attach there is no player, so
     * switchToMain tries again later.
     */
    private void preloadVideo() {

        Logger.log("[time] preload start, uqplayer:" + playerController);

        if (isUrlPreloaded) return;

        if (null == roomInfo || (null == roomInfo.getPost())) {
            return;
        }
        // getLinks() is used without a null check, so a post here must carry a links object.
        if (EmptyChecker.isEmpty(roomInfo.getPost().getLinks().getVideos())) {
            return;
        }

        FeedVideoBean video = roomInfo.getPost().getLinks().getVideos().get(0);

        if (null == playerController || TextUtils.isEmpty(video.getUrl())) {
            return;
        }

        playerController.setDataSource(video.getUrl());
        isUrlPreloaded = true;
    }

    /**
     * Set by switchToMain and switchFromMain; gates setAutoPlay and decides whether a reattach
     * restarts the progress timer.
     */
    private boolean isMainVisible = false;

    /**
     * Without a player (not yet attached) only the flag is set; onAttachedToWindow then starts the
     * timer but does not start playback or set the URL.
     */
    @Override
    public void switchToMain() {

        Logger.log("StreamLayout", "switchToMain " + this);

        if (null != playerController) {
            if (!isUrlPreloaded) {
                preloadVideo();
            }

            // Respects a user pause: ensurePlaying starts nothing while the play button is shown.
            ensurePlaying();

            startProgressTimer();
        }

        isMainVisible = true;
    }

    @Override
    public void switchFromMain() {

        Logger.log("StreamLayout", "switchFromMain " + this);

        if (null != playerController) {
            playerController.pause();

            stopProgressTimer();
        }

        isMainVisible = false;
    }

    /**
     * The overlay is bound before the URL is handed over; the preload does nothing if the layout
     * has no player yet.
     */
    @Override
    public void setRoomInfo(FeedItemBean data) {
        roomInfo = data;
        bindRoomInfo();
        preloadVideo();
    }

    /**
     * Acts only while this card is the main one and has a player; otherwise the call is dropped
     * and not remembered.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {

        if (playerController != null && isMainVisible) {
            if (autoPlay) {
                ensurePlaying();
            } else {
                playerController.pause();
            }
        }

    }

    /**
     * Each attach builds a fresh player, which gets no URL here.
     */
    @Override
    protected void onAttachedToWindow() {
        Logger.log("StreamLayout", "onAttachedToWindow " + this);
        super.onAttachedToWindow();
        createPlayer();
        if (isMainVisible) {
            startProgressTimer();
        }
    }

    /**
     * The player is released before the view leaves the window, so a detached card holds no
     * player.
     */
    @Override
    protected void onDetachedFromWindow() {
        Logger.log("StreamLayout", "onDetachedFromWindow " + this);
        destroyPlayer(true);
        stopProgressTimer();
        super.onDetachedFromWindow();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {

        // Finishes the hosting screen; the context must be an Activity for this cast.
        if (v == closeButton) {
            ((Activity) v.getContext()).finish();
        } else if (v == controlView || v == playButton || v == videoView) {
            // Taps on the video, the control layer or the play button all toggle playback.
            togglePlayPause();
        } else if (v == albumLayout) {
            if (null != roomInfo && null != roomInfo.getAlbum()) {
                Router.openAlbum(roomInfo.getAlbum().getId(), getContext());
            }
        } else if (v == circleText) {

            RouteNavigator routeNavigator = new RouteNavigator(getContext());
            routeNavigator.openCircleById(roomInfo.getCircle().getId());

        } else if (v == commentCountText) {

            if (null != roomInfo && null != roomInfo.getPost() && null != roomInfo.getUser()) {

                // The detail screen needs a FragmentActivity context and takes the author id as a
                // string.
                ServiceManager.getInstance().getService(ContentService.class).openContentDetail((FragmentActivity) getContext(), roomInfo.getPost().getId(), roomInfo.getUser().getUserId() + "");

            }

        } else if (v == likeCountText) {
            // The post's current like flag decides whether this tap likes or unlikes.
            toggleLike(roomInfo.getPost().hasLike());
        } else if (v == fullScreenButton) {
            ToastUtils.makeToast(getContext(), "全屏播放");
        } else if (v == reportButton) {
            showReportDialog();
        } else if (v == avatarView) {
            Router.openUserCenter(roomInfo.getUser().getUserId(), getContext());
        } else if (v == followButton) {

            // The filter drops false results, so the toast shows and the button hides only when
            // the follow call returns true.
            ServiceManager.getInstance().getService(AccountService.class).follow(roomInfo.getUser().getUserId())
                    .compose(RxUtils.ioToMainTransformer())
                    .filter(result -> result)
                    .subscribe(new ApiObserver<Boolean>(null) {
                        @Override
                        protected void onSuccess(Boolean aBoolean) {
                            ToastUtils.makeToast(v.getContext(), "关注成功");
                            followButton.setVisibility(android.view.View.GONE);
                        }

                        @Override
                        protected boolean onFailure(Throwable t) {
                            return false;
                        }
                    });

        } else if (v == collapseText) {
            // Collapse hides the overlay items and shows the list panel, and gives the album strip
            // a darker background (alpha CC, about 80 percent).
            circleText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            likeCountText.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            collapsedLayout.setVisibility(View.VISIBLE);

            albumLayout.setBackgroundColor(Color.parseColor("#CC000000"));
            collapseText.setVisibility(View.GONE);
        } else if (v == cancelCollapseText) {
            // Restores the overlay and the lighter album background (alpha 4D, about 30 percent);
            // the collapse control comes back only when the description can expand.
            collapsedLayout.setVisibility(View.GONE);
            bindRoomInfo();
            albumLayout.setBackgroundColor(Color.parseColor("#4D000000"));
            if (isDescExpandable) {
                collapseText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same request as the post page's delete: on success the page closes and the feeds drop the
     * post through LongValue.
     */
    private void deletePost(long postId) {
        Map<String, Object> param = new HashMap<>();
        param.put("post_id", postId);
        ApiHolder.getApi().deletePost(JsonRequestBody.toRequestBody(param))
                .map(RxUtils.extractApiResultData()).compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<Object>(null) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.makeToast(getContext(), "帖子删除成功");
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                        // Posted after finish(), which does not stop this method, so listeners
                        // still get the deleted post id.
                        EventBus.getDefault().post(new LongValue(postId));
                    }
                });
    }

    /**
     * Any state change starts the player; both arguments are ignored.
     */
    @Override
    public void onStateChanged(boolean isAutoPlay, int curIndex) {

        if (null != playerController) {
            playerController.start();
        }

    }

    // Refreshes the seek bar every 100 ms on the UI thread
    private void startProgressTimer() {
        // An existing timer is cancelled and reused, so at most one periodic task drives the bar.
        if (null == progressTimer) {
            progressTimer = new IntervalTimer();
        } else {
            progressTimer.cancel();
        }

        progressTimer.start(100, (elapsedTime) -> {
            // Posting through closeButton queues updateProgress on the main thread's message
            // queue.
            if (null != closeButton) {
                closeButton.post(() -> updateProgress());
            }
        });
    }

    /**
     * Clearing the field makes the next startProgressTimer build a new timer.
     */
    private void stopProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Sets the bar to the played percentage, capped at 100, e.g. 30000 ms of 120000 ms gives 25.
     * It skips while the duration is zero or unknown, which avoids dividing by zero. Because these
     * updates are not from the user, the listener does not seek.
     */
    private void updateProgress() {
        if (null != playerController) {
            long position = playerController.getCurrentPosition();
            long total = playerController.getDuration();

            if (total > 0 && seekBar != null) {
                seekBar.setProgress((((int) (position * 100 / total)) <= 100) ? ((int) (position * 100 / total)) : 100);
            }
        }
    }

    /**
     * On the viewer's own post the dialog gets a delete listener, and deletion runs only after the
     * confirm dialog returns true; other posts get the plain dialog.
     */
    private void showReportDialog() {

        if (null != roomInfo && null != roomInfo.getPost()) {

            if (null != roomInfo.getUser() && TextUtils.equals("" + roomInfo.getUser().getUserId(), ServiceManager.getInstance().getService(AccountService.class).getUserId())) {
                CountdownDialogs.showCountdownWithListener(getContext(), roomInfo.getPost().getId(), new FeedBackDialog.OnDeleteListener() {
                    @Override
                    public void onDelete(long postId) {
                        ConfirmDialogs.showDeleteConfirm(getContext())
                                .filter(result -> result)
                                .subscribe(result -> deletePost(postId));
                    }
                });
            } else {
                CountdownDialogs.showCountdown(getContext(), roomInfo.getPost().getId());
            }


        }
    }

    @SuppressLint("CheckResult")
    private void toggleLike(boolean aBoolean) {
        final FeedPostBean post = roomInfo.getPost();

        if (aBoolean && null != post) {
            ServiceManager.getInstance().getService(AccountService.class).unlikePost(post.getId())
                    .filter(result -> result)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(result -> {
                        post.setLike_state(2);
                        post.setLikes(post.getLikes() - 1);

                        likeCountText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.evan_player_unlike), null, null);
                        updateLikeCount(post.getLikes());
                    });
        } else if (null != post) {

            ServiceManager.getInstance().getService(AccountService.class).likePost(post.getId())
                    .filter(result -> result)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(new ApiObserver<Boolean>(null) {
                        @Override
                        protected void onSuccess(Boolean aBoolean) {
                            post.setLike_state(1);
                            post.setLikes(Math.max(post.getLikes() + 1, 1));

                            updateLikeCount(post.getLikes());

                            likeCountText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.evan_player_like), null, null);
                        }

                        @Override
                        protected boolean onFailure(Throwable t) {
                            return false;
                        }
                    });
        }

    }

    /**
     * The play button's visibility records a user pause; ensurePlaying reads it so a page switch
     * does not override the pause.
     */
    private void togglePlayPause() {
        if (playerController != null) {
            if (playerController.isPlaying()) {
                playerController.pause();
                playButton.setVisibility(VISIBLE);
            } else {
                playButton.setVisibility(GONE);
                playerController.start();
            }
        }
    }

    /**
     * Zero or negative counts show a fixed label instead of a number, which covers counts lowered
     * by unliking.
     */
    private void updateLikeCount(int likes) {
        if (likes <= 0) {
            likeCountText.setText("点赞");
        } else {
            likeCountText.setText(TextFormatter.formatCount(likes));
        }
    }

    /**
     * Called on every drag step, so the readout shows the formatted current and total times while
     * the overlay and collapsed panel stay hidden. Leaving the mode rebuilds the overlay and
     * resets the album background.
     */
    private void setSeekMode(boolean footMode, int current, int total) {
        if (footMode) {
            seekTimeLayout.setVisibility(View.VISIBLE);

            seekToTimeText.setText(TimeFormatter.formatDuration(current));
            totalTimeText.setText(TimeFormatter.formatDuration(total));

            albumLayout.setVisibility(View.GONE);
            circleText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            likeCountText.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            collapseText.setVisibility(View.GONE);

            collapsedLayout.setVisibility(View.GONE);
        } else {
            seekTimeLayout.setVisibility(View.GONE);

            bindRoomInfo();

            albumLayout.setBackgroundColor(Color.parseColor("#4D000000"));
            if (isDescExpandable) {
                collapseText.setVisibility(View.VISIBLE);
            }
        }
    }

    // Resumes playback unless the user paused it (play button shown)
    private void ensurePlaying() {
        if (playButton.getVisibility() != VISIBLE) {
            playerController.start();
        }
    }
}
