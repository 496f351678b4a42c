/*
 * Binds a user profile screen into one RecyclerView list that mixes several row kinds, each picked
 * by the item's type code (0–6). `convert` hands every row to `bindItem`, which switches on the
 * type and calls one binder per kind: profile header, tab row, feed post, date divider, album
 * header, album card, or empty tip. A feed post row is built from five sub-binders in turn:
 * content, tags, circle, album and like footer. Follow, unfollow, like and unlike clicks go
 * through `AccountService` as Rx streams that finish on the main thread and then update the bean
 * and the icon in place. `setUserInfo` must be called before an album header row (type 5) binds,
 * because that binder reads the `userInfo` field directly.
 */
package com.selbevia.biz.mine.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.bean.UserCenterItemBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.comment.FeedCommentBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.holder.TimedFlag;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.RateLimiter;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.ui.widgets.feed.FeedItemAlbum;
import com.selbevia.evan.ui.widgets.feed.FeedItemCircle;
import com.selbevia.evan.ui.widgets.feed.FeedItemFooter;
import com.selbevia.evan.ui.widgets.feed.FeedItemTags;
import com.selbevia.evan.ui.widgets.feed.post.iamge.FeedItemPostMultiImage;
import com.selbevia.evan.ui.widgets.feed.post.iamge.FeedItemPostSingleImage;
import com.selbevia.evan.ui.widgets.feed.post.text.FeedItemPostText;
import com.selbevia.evan.ui.widgets.feed.post.video.FeedItemPostVideo;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.navigation.RouteNavigator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterAdapter extends BaseMultiItemQuickAdapter<UserCenterItemBean, BaseViewHolder> {
    /**
     * The profile owner, read only by `bindAlbumHeader` to tell the viewer's own page from someone
     * else's. The header row instead uses the `UserInfoBean` carried by its own item.
     */
    private UserInfoBean userInfo;

    @Override
    protected void convert(BaseViewHolder helper, UserCenterItemBean item) {
        // All binding is routed through `bindItem`, so the per-type dispatch lives in one place.
        bindItem(helper, item);
    }

    public UserCenterAdapter(List<UserCenterItemBean> data) {
        super(data);
        // Each type code registered here must match the value `UserCenterItemBean.getItemType()`
        // returns and the matching case in `bindItem`. For example, type 3 rows inflate the date
        // layout and are filled by `bindDate`.
        addItemType(0, R.layout.user_center_head_layout);
        addItemType(1, R.layout.user_center_middle_layout);
        addItemType(2, R.layout.user_center_recent_feed_item);
        addItemType(3, R.layout.user_center_recent_date_item);

        addItemType(4, R.layout.user_center_album_item_layout);
        addItemType(5, R.layout.album_list_head_layout);

        // The empty-state layout comes from the shared common module, so `bindEmptyTips` looks up
        // its text view with that module's id.
        addItemType(6, com.selbevia.evan.common.R.layout.evan_empty);
    }

    /**
     * May stay null; both tab click handlers check for null before calling it.
     */
    private UserCenterAdapter.TabSwitchListener tabListener;
    public void setTabListener(UserCenterAdapter.TabSwitchListener tabListener){
        this.tabListener = tabListener;
    }

    public void setUserInfo(UserInfoBean userInfo){
        this.userInfo = userInfo;
    }

    /**
     * Null holders or items are ignored. A type code with no case here leaves the inflated layout
     * unbound.
     */
    protected void bindItem(BaseViewHolder helper, UserCenterItemBean item){
        if(helper == null || item == null){
            return;
        }
        switch (item.getItemType()){
            case 0:
                bindUserHeader(helper, item.getUserInfoBean());
                break;
            case 1:
                bindTabs(helper);
                break;
            case 2:
                bindFeedItem(helper, item.getFeedItemBean());
                break;
            case 3:
                bindDate(helper, item.getDate(), item.getMonth());
                break;
            case 5:
                bindAlbumHeader(helper, item.getAlbumCnt());
                break;
            case 4:
                bindAlbumCard(helper, item.getAlbumBean());
                break;
            case 6:
                bindEmptyTips(helper);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void bindUserHeader(BaseViewHolder helper, UserInfoBean data){
        if(helper == null || data == null){
            return;
        }

        ImageView ivSetting = helper.getView(R.id.ivSetting);
        ivSetting.setOnClickListener(v->{
            ARouter.getInstance().build("/user/setting").navigation(ivSetting.getContext());
        });

        MDCircleImageView civAvatar = helper.getView(R.id.civAvatar);
        civAvatar.setBorderColor(Color.parseColor("#FFFFFF"));
        civAvatar.setBorderWidth(DisplayUtils.dpToPx(civAvatar.getContext(), 3.0F));

        TextView tvNickname = helper.getView(R.id.tvNickname);
        TextView tvFollowCnt = helper.getView(R.id.tvFollowCnt);
        TextView tvFansCnt = helper.getView(R.id.tvFansCnt);
        TextView tvLikeCnt = helper.getView(R.id.tvLikeCnt);

        GlideImageLoader.display(
                data.getAvatar(),
                civAvatar,
                com.selbevia.evan.common.R.drawable.common_default_avatar,
                com.selbevia.evan.common.R.drawable.common_default_avatar);
        // Names longer than 15 characters are cut and given an ellipsis. For example, a
        // 20-character nickname shows its first 15 characters plus "...", 18 in all.
        String nickname = data.getNickname();
        if(nickname.length() > 15){
            nickname = nickname.substring(0, 15) + "...";
        }
        tvNickname.setText(nickname);
        tvFollowCnt.setText("" + data.getFollowers());
        tvFansCnt.setText("" + data.getFans());
        tvLikeCnt.setText("" + data.getLikes());

        ImageView ivFollowStatus = helper.getView(R.id.ivFollowStatus);
        // The listener captures `data` and reads `hasFollowed()` at click time, so a later click
        // sees the state written by the previous one.
        ivFollowStatus.setOnClickListener(v->{
            if(data.hasFollowed()){
                // Unfollow asks for confirmation first. The first filter lets through only a true
                // (confirmed) answer, and the second only a successful unfollow. The UI change and
                // the `TimedFlag(userId, false)` event then happen together on the main thread.
                ConfirmDialogs.showUnfollowConfirm(ivFollowStatus.getContext())
                        .filter(it->it)
                        .subscribe(r->{
                            AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
                            accountService.unfollow(data.getUserId())
                                    .filter(it->it)
                                    .compose(RxUtils.<Boolean>ioToMainTransformer())
                                    .subscribe(r2->{
                                        // 2 is the value this adapter writes after an unfollow,
                                        // and 1 after a follow (see `onSuccess` below).
                                        data.setFollow_state(2);
                                        ivFollowStatus.setImageResource(com.selbevia.evan.common.R.drawable.evan_user_center_unfollowed);
                                        EventBus.getDefault().post(new TimedFlag(data.getUserId(), false));
                                    });
                        });
            }else{
                // Follow needs no confirmation. The filter after the thread switch means
                // `onSuccess` runs only when the service reports true. It then shows a toast,
                // stores state 1, swaps the icon and posts `TimedFlag(userId, true)` for other
                // screens.
                AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
                accountService.follow(data.getUserId())
                        .compose(RxUtils.<Boolean>ioToMainTransformer())
                        .filter(it->it)
                        .subscribe(new ApiObserver<Boolean>(null) {
                            @Override
                            protected boolean onFailure(Throwable th) {
                                return false;
                            }

                            @Override
                            protected void onSuccess(Boolean value) {
                                ToastUtils.makeToast(ivFollowStatus.getContext(), "关注成功");
                                data.setFollow_state(1);
                                ivFollowStatus.setImageResource(R.drawable.evan_followed_user_center);
                                EventBus.getDefault().post(new TimedFlag(data.getUserId(), true));
                            }
                        });
            }
        });

        // The account service returns the logged-in id as a String, so the profile's numeric id is
        // turned into a string before comparing. On your own page the follow button is hidden and
        // settings is shown; on other pages it is the reverse.
        boolean selfPage = TextUtils.equals(ServiceManager.getInstance().getService(AccountService.class).getUserId(), "" + data.getUserId());
        ivFollowStatus.setVisibility(selfPage ? View.GONE : View.VISIBLE);
        ivFollowStatus.setImageResource(data.hasFollowed() ? R.drawable.evan_followed_user_center
                : com.selbevia.evan.common.R.drawable.evan_user_center_unfollowed);

        ivSetting.setVisibility(selfPage ? View.VISIBLE : View.GONE);

        // The member id is hidden on each bind. It is shown only when `RateLimiter.check`, keyed
        // by the avatar's view id with arguments 5 and 2000L, returns a positive value for an
        // avatar tap.
        TextView tvMemberId = helper.getView(R.id.tvMemberId);
        tvMemberId.setVisibility(View.GONE);
        civAvatar.setOnClickListener(v->{
            if(RateLimiter.check(civAvatar.getId(), 5, 2000L) > 0){
                tvMemberId.setText("" + data.getUserId());
                tvMemberId.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wires the "recent" and "album" tabs as a two-way toggle. A click styles the chosen tab as
     * selected (accent colour, bold, indicator visible) and the other as unselected, then notifies
     * `tabListener`. Which tab is selected lives only in the views' styling, not in the adapter.
     */
    private void bindTabs(BaseViewHolder helper){
        if(helper == null){
            return;
        }
        TextView tvRecent = helper.getView(R.id.tvRecent);
        ImageView ivRecentIndicator = helper.getView(R.id.ivRecentIndicator);
        TextView tvAlbum = helper.getView(R.id.tvAlbum);
        ImageView ivAlbumIndicator = helper.getView(R.id.ivAlbumIndicator);

        tvRecent.setOnClickListener(v->{
            tvRecent.setTextColor(Color.parseColor("#FFFF684A"));
            ivRecentIndicator.setVisibility(View.VISIBLE);
            tvRecent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvAlbum.setTextColor(Color.parseColor("#FF635D5C"));
            ivAlbumIndicator.setVisibility(View.GONE);
            tvAlbum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // The listener runs after the styling change, so the host can swap list data while the
            // tab already looks selected.
            if(tabListener != null){
                tabListener.onRecentSelected();
            }
        });

        tvAlbum.setOnClickListener(v->{
            tvRecent.setTextColor(Color.parseColor("#FF635D5C"));
            ivRecentIndicator.setVisibility(View.GONE);
            tvRecent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvAlbum.setTextColor(Color.parseColor("#FFFF684A"));
            ivAlbumIndicator.setVisibility(View.VISIBLE);
            tvAlbum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if(tabListener != null){
                tabListener.onAlbumSelected();
            }
        });
    }

    /**
     * Builds a post row from five independent parts, always in this order. A null bean skips them
     * all.
     */
    private void bindFeedItem(BaseViewHolder helper, FeedItemBean data){
        if(data != null){
            bindFeedContent(helper, data);
            bindTags(helper, data.getTags());
            bindCircle(helper, data.getCircle());
            bindFeedAlbum(helper, data.getAlbum());
            bindFooter(helper, data, this);
        }
    }

    /**
     * Shows the day and month strings exactly as stored on the item, with no formatting here.
     */
    private void bindDate(BaseViewHolder helper, String date, String month){
        TextView tvDate = helper.getView(R.id.tvDate);
        tvDate.setText(date);
        TextView tvMonth = helper.getView(R.id.tvMonth);
        tvMonth.setText(month);
    }

    /**
     * Fills the shared empty-state layout with a fixed tip text.
     */
    private void bindEmptyTips(BaseViewHolder helper){
        TextView tv = helper.getView(com.selbevia.evan.common.R.id.tvTips);
        tv.setText("空空如也o(╥﹏╥)o");
    }

    /**
     * Heads the album list. On your own page it shows the add controls and a count labelled
     * "我的合辑(n)"; otherwise "他(她)的合辑(n)". For example, `num` 3 on your own page gives "我的合辑(3)".
     * Only the text `tvAdd` opens the album publishing route; `ivAdd` only has its visibility
     * switched.
     */
    private void bindAlbumHeader(BaseViewHolder helper, int num){
        TextView tvAlbumNum = helper.getView(R.id.tvAlbumNum);
        ImageView ivAdd = helper.getView(R.id.ivAdd);
        TextView tvAdd = helper.getView(R.id.tvAdd);
        tvAdd.setOnClickListener(v->{
            ARouter.getInstance().build("/publish/album").navigation(tvAdd.getContext());
        });
        // This relies on the `userInfo` field set through `setUserInfo`, not on the row's item.
        // `TextUtils.equals` is symmetric, so the argument order differs harmlessly from the
        // header's check.
        boolean selfPage = TextUtils.equals(userInfo.getUserId() + "", ServiceManager.getInstance().getService(AccountService.class).getUserId());
        ivAdd.setVisibility(selfPage ? View.VISIBLE : View.GONE);
        tvAdd.setVisibility(selfPage ? View.VISIBLE : View.GONE);
        tvAlbumNum.setText(selfPage ? "我的合辑(" + num + ")" : "他(她)的合辑(" + num +")");
    }

    /**
     * Shows one album as a card: rounded cover with the default album image as placeholder and
     * error image, name, brief, and a post count rendered as "共N篇". Tapping anywhere on the row
     * opens the album route with its `albumId`.
     */
    private void bindAlbumCard(BaseViewHolder helper, FeedAlbumBean data){
        if(helper == null || data == null){
            return;
        }
        RoundImageView ivAlbumCover = helper.getView(R.id.ivAlbumCover);
        ivAlbumCover.setRadius(12);
        String url = data.getCover();
        GlideImageLoader.display(url, ivAlbumCover, com.selbevia.evan.common.R.drawable.common_default_album,
                com.selbevia.evan.common.R.drawable.common_default_album);
        TextView tvAlbumName = helper.getView(R.id.tvAlbumName);
        tvAlbumName.setText(data.getName());

        TextView tvAlbumDesc = helper.getView(R.id.tvAlbumDesc);
        tvAlbumDesc.setText(data.getBrief());

        TextView tvTotalCnt = helper.getView(R.id.tvTotalCnt);
        tvTotalCnt.setText("共" + data.getPosts() + "篇");

        helper.itemView.setOnClickListener(v->{
            ARouter.getInstance().build("/content/album")
                    .withLong("albumId", data.getId()).navigation(helper.itemView.getContext());
        });
    }

    /**
     * All four content widgets are hidden first, so a recycled holder never keeps the previous
     * post's widget visible. At most one is then shown, by post kind: 1 text, 2 images, 3 video.
     * Any other kind leaves all four hidden.
     */
    private void bindFeedContent(BaseViewHolder helper, FeedItemBean data){
        FeedItemPostText feedItemText = helper.getView(R.id.feedItemText);
        feedItemText.setVisibility(View.GONE);
        FeedItemPostVideo feedItemVideo = helper.getView(R.id.feedItemVideo);
        feedItemVideo.setVisibility(View.GONE);
        FeedItemPostSingleImage feedItemSingleImage = helper.getView(R.id.feedItemSingleImage);
        feedItemSingleImage.setVisibility(View.GONE);
        FeedItemPostMultiImage feedItemMultiImage = helper.getView(R.id.feedItemMultiImage);
        feedItemMultiImage.setVisibility(View.GONE);

        if(data == null || data.getPost() == null){
            return;
        }
        FeedPostBean post = data.getPost();
        switch (post.getKind()){
            case 1:
                feedItemText.setVisibility(View.VISIBLE);
                feedItemText.bindPost(post);
                break;
            case 2:
                // Exactly one picture uses the single-image widget with that picture's URL. Any
                // other count goes to the multi-image widget; for example, 3 pictures show the
                // multi-image grid.
                if(post.getLinks().getPics().size() == 1){
                    feedItemSingleImage.setVisibility(View.VISIBLE);
                    feedItemSingleImage.bindPost(post, post.getLinks().getPics().get(0).getUrl());
                }else{
                    feedItemMultiImage.setVisibility(View.VISIBLE);
                    feedItemMultiImage.bindPost(post, post.getLinks().getPics());
                }
                break;
            case 3:
                feedItemVideo.setVisibility(View.VISIBLE);
                feedItemVideo.bind(data, post.getLinks().getVideos());
                break;
        }
    }

    /**
     * Layouts without a circle view are skipped. An empty circle hides the widget; otherwise it is
     * bound, and a tap opens the circle by its id through `RouteNavigator`.
     */
    private void bindCircle(BaseViewHolder helper, FeedCircleBean circleBean){
        FeedItemCircle feedItemCircle = helper.getView(R.id.feedItemCircle);
        if(feedItemCircle == null){
            return;
        }
        if(EmptyChecker.isEmpty(circleBean)){
            feedItemCircle.setDisplayed(false);
            return;
        }
        feedItemCircle.setDisplayed(true);
        feedItemCircle.bindCircle(circleBean);
        feedItemCircle.setOnClickListener(v->{
            RouteNavigator navigator = new RouteNavigator(feedItemCircle.getContext());
            navigator.openCircleById(circleBean.getId());
        });
    }

    /**
     * Same pattern as `bindCircle`: skip if the view is missing, hide when there are no tags. The
     * click callback gives a position `p` that indexes the tag list captured at this bind.
     */
    private void bindTags(BaseViewHolder helper, List<TagBean> tags){
        FeedItemTags NFeedItemTags = helper.getView(R.id.feedItemTags);
        if(NFeedItemTags == null){
            return;
        }
        if(EmptyChecker.isEmpty(tags)){
            NFeedItemTags.setDisplayed(false);
            return;
        }
        NFeedItemTags.setDisplayed(true);
        NFeedItemTags.setTagData(tags);
        NFeedItemTags.setOnTagClickListener(p->{
            Router.openTag(tags.get(p).getId(), NFeedItemTags.getContext());
        });
    }

    /**
     * Skipped when the layout has no album view and hidden when the album is empty. A tap opens
     * the album route with the album's id, using the row's context.
     */
    private void bindFeedAlbum(BaseViewHolder helper, FeedAlbumBean album){
        FeedItemAlbum feedItemAlbum = helper.getView(R.id.feedItemAlbum);
        if(feedItemAlbum == null){
            return;
        }
        if(EmptyChecker.isEmpty(album)){
            feedItemAlbum.setDisplayed(false);
            return;
        }
        feedItemAlbum.setDisplayed(true);
        feedItemAlbum.bindAlbum(album);
        feedItemAlbum.setOnClickListener(v->{
            ARouter.getInstance().build("/content/album")
                    .withLong("albumId", album.getId()).navigation(helper.itemView.getContext());
        });
    }

    @SuppressLint("CheckResult")
    private void bindFooter(BaseViewHolder helper, FeedItemBean data, RecyclerView.Adapter adapter){
        if(helper == null){
            return;
        }
        FeedCommentBean commentBean = data.getComments();
        FeedPostBean post = data.getPost();
        FeedItemFooter feedItemFooter = helper.getView(R.id.feedItemFooter);
        feedItemFooter.bind(commentBean, post, data);
        feedItemFooter.setClickListener(v->{
            if(v){
                AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
                // On a successful unlike, `onSuccess` (reached only on a true result, because of
                // the filter) stores like state 2 and decrements the count. For example, 10 likes
                // become 9 and the footer shows the unliked icon with 9.
                accountService.unlikePost(post.getId())
                        .filter(it->it)
                        .compose(RxUtils.<Boolean>ioToMainTransformer())
                        .subscribe(new ApiObserver<Boolean>(null) {
                            @Override
                            protected boolean onFailure(Throwable th) {
                                return false;
                            }

                            @Override
                            protected void onSuccess(Boolean value) {
                                post.setLike_state(2);
                                post.setLikes(post.getLikes() - 1);
                                feedItemFooter.updateLike(false,post.getLikes());
                            }
                        });
            }else{
                AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
                // Mirror of the unlike path: on success it stores like state 1, raises the count
                // by one (for example 9 to 10) and shows the liked icon.
                accountService.likePost(post.getId())
                        .filter(it->it)
                        .compose(RxUtils.<Boolean>ioToMainTransformer())
                        .subscribe(new ApiObserver<Boolean>(null) {
                            @Override
                            protected boolean onFailure(Throwable th) {
                                return false;
                            }

                            @Override
                            protected void onSuccess(Boolean value) {
                                post.setLike_state(1);
                                post.setLikes( post.getLikes() + 1);
                                feedItemFooter.updateLike(true, post.getLikes());
                            }
                        });
            }
        });
    }

    /**
     * Implemented by the host to react to tab changes from the tab row. Each callback fires after
     * the tab styling has already been updated.
     */
    public interface TabSwitchListener{
        void onRecentSelected();
        void onAlbumSelected();
    }
}
