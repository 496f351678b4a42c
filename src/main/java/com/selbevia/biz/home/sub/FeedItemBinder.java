/*
 * Static helpers that fill the parts of a feed list item held in a BaseViewHolder: author header,
 * post body, circle, tags, album and footer. Each helper looks up its widget by id, shows or hides
 * it according to the data, and wires click listeners that open screens through Router,
 * RouteNavigator or ARouter. Follow, unfollow, like and unlike clicks call AccountService, switch
 * results to the main thread with RxUtils.ioToMainTransformer, and drop false results. On success
 * they update both the bean and the widget, so the item shows the new state without a rebind.
 */
package com.selbevia.biz.home.sub;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbevia.biz.home.R;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.comment.FeedCommentBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.util.CountdownDialogs;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.ui.widgets.feed.FeedItemAlbum;
import com.selbevia.evan.ui.widgets.feed.FeedItemAuthor;
import com.selbevia.evan.ui.widgets.feed.FeedItemCircle;
import com.selbevia.evan.ui.widgets.feed.FeedItemFooter;
import com.selbevia.evan.ui.widgets.feed.FeedItemTags;
import com.selbevia.evan.ui.widgets.feed.post.iamge.FeedItemPostMultiImage;
import com.selbevia.evan.ui.widgets.feed.post.iamge.FeedItemPostSingleImage;
import com.selbevia.evan.ui.widgets.feed.post.text.FeedItemPostText;
import com.selbevia.evan.ui.widgets.feed.post.video.FeedItemPostVideo;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.navigation.RouteNavigator;

import java.util.List;

/**
 * <p> 为feed内容绑定
 */
public class FeedItemBinder {

	/**
	 * 绑定作者信息 & 发布时间
	 */
	public static void bindAuthor(final BaseViewHolder holder, final UserInfoBean user, final boolean hideFollowIfFollowed, FeedItemBean bean) {
		// The author widget may be absent from the layout. A missing view or a null user skips the
		// whole binding.
		FeedItemAuthor authorView = holder.getView(R.id.feedItemAuthor);
		if (authorView != null && user != null) {
			// The id is turned into a string so it can be compared with the account service's user
			// id.
			String userId = "" + user.getUserId();
			// This is true only when the author is the signed-in account itself, not when the
			// viewer follows the author.
			boolean followed = TextUtils.equals(userId, ServiceManager.getInstance().getService(AccountService.class).getUserId());
			// Without a feed bean, as on a recommended-user card, the subtitle is the fixed helper
			// text. With a bean, its post must be non-null to supply the formatted create time.
			authorView.bind(user, followed, bean != null ? bean.getPost().getCreate_time_fmt() : "小助手推荐达人");
			if (hideFollowIfFollowed && bean != null && bean.getUser().hasFollowed()) {
				// 如果当前已经关注，则隐藏按钮
				authorView.hideFollowStatus();
			}
			// Only the bean-less card forces the more button visible. Otherwise its visibility is
			// left as the widget already has it.
			if (bean == null) {
				authorView.setMoreVisible(true);
			}
			authorView.setClickListener(new FeedItemAuthor.AuthorActionListener() {
				@Override
				public void onUserClick(final long userId) {
					//打开个人中心
					Router.openUserCenter(user.getUserId(), authorView.getContext());
				}

				@SuppressLint("CheckResult")
				@Override
				public void onFollowClick(final long userId, boolean follow) {
					// follow is true when the author is currently followed, so the click becomes
					// an unfollow, but only after the confirm dialog.
					if (follow) {
						// The dialog's false answer is filtered out, and so is a false unfollow
						// result, so onSuccess runs only when the user confirmed and the server
						// agreed.
						ConfirmDialogs.showUnfollowConfirm(authorView.getContext())
								.filter(confirm -> confirm)
								.subscribe(confirm -> ServiceManager.getInstance().getService(AccountService.class).unfollow(userId)
										.filter(__ -> __)
										.compose(RxUtils.ioToMainTransformer())
										.subscribe(new ApiObserver<Boolean>(null) {
											@Override
											protected void onSuccess(final Boolean __) {
												// The unfollow path writes follow state 2; the
												// follow path below writes 1.
												user.setFollow_state(2);
												authorView.setFollowStatus(false);
											}

											@Override
											protected boolean onFailure(final Throwable e) {
												return false;
											}
										}));
					} else {
						// Follow needs no confirmation. Here the filter runs after the thread
						// switch, so a false result is dropped on the main thread.
						ServiceManager.getInstance().getService(AccountService.class).follow(userId)
								.compose(RxUtils.ioToMainTransformer())
								.filter(__ -> __)
								.subscribe(new ApiObserver<Boolean>((MvpView) authorView.getContext()) {
									@Override
									protected void onSuccess(final Boolean aBoolean) {
										ToastUtils.makeToast(authorView.getContext(), "关注成功");
										user.setFollow_state(1);
										authorView.setFollowStatus(true);
									}

									@Override
									protected boolean onFailure(final Throwable e) {
										return false;
									}
								});
					}
				}

				@Override
				public void onMoreClick(final long userId) {
					if (bean != null && bean.getPost() != null) {
						// Opens a countdown dialog for this post's id. Nothing happens on the
						// bean-less card, which has no post.
						CountdownDialogs.showCountdown(authorView.getContext(), bean.getPost().getId());
					}
				}
			});
		}
	}

	/**
	 * 绑定文章内容
	 */
	public static void bindPostContent(final BaseViewHolder holder, FeedItemBean bean) {
		// 默认隐藏所有可能的部分
		FeedItemPostText postText = holder.getView(R.id.feedItemText);
		postText.setVisibility(View.GONE);

		FeedItemPostVideo videoPost = holder.getView(R.id.feedItemVideo);
		videoPost.setVisibility(View.GONE);

		FeedItemPostSingleImage singleImagePost = holder.getView(R.id.feedItemSingleImage);
		singleImagePost.setVisibility(View.GONE);

		FeedItemPostMultiImage multiImagePost = holder.getView(R.id.feedItemMultiImage);
		multiImagePost.setVisibility(View.GONE);

		// All four widgets are used without null checks, so the layout must contain each one. With
		// a null bean or post, all four stay hidden.
		if (bean != null && bean.getPost() != null) {
			FeedPostBean post = bean.getPost();
			// Any kind other than 1, 2 or 3 leaves every post widget hidden.
			switch (post.getKind()) {
				//纯文本
				case 1:
					postText.setVisibility(View.VISIBLE);
					postText.bindPost(post);
					break;
				//图片类型
				case 2:
					// An image post with no links or no picture list shows no widget.
					if (post.getLinks() != null && post.getLinks().getPics() != null) {
						// Exactly one picture uses the single-image widget with that picture's
						// url. Any other size, zero included, goes to the multi-image widget; for
						// example, 3 pictures bind all three there.
						if (post.getLinks().getPics().size() == 1) {
							//单图类型
							singleImagePost.setVisibility(View.VISIBLE);
							singleImagePost.bindPost(post, post.getLinks().getPics().get(0).getUrl());
						} else {
							//多图类型
							multiImagePost.setVisibility(View.VISIBLE);
							multiImagePost.bindPost(post, post.getLinks().getPics());
						}
					}
					break;
				//视频类型
				case 3:
					if (post.getLinks() != null && post.getLinks().getVideos() != null) {
						videoPost.setVisibility(View.VISIBLE);
						videoPost.bind(bean, post.getLinks().getVideos());
					} else {
						videoPost.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 绑定圈子信息
	 */
	public static void bindCircle(final BaseViewHolder holder, FeedCircleBean bean, boolean hasFollowed) {
		// If the circle widget is absent from the layout, nothing is bound.
		FeedItemCircle view = holder.getView(R.id.feedItemCircle);
		if (view != null) {
			if (EmptyChecker.isEmpty(bean) || hasFollowed) {
				//如果当前已经关注这个圈子或当前本来就没圈子
				view.setDisplayed(false);
			} else {
				view.setDisplayed(true);
				view.bindCircle(bean);
				// A click opens the circle by its id through a RouteNavigator built on the view's
				// context.
				view.setOnClickListener(v -> new RouteNavigator(view.getContext()).openCircleById(bean.getId()));
			}
		}
	}

	/**
	 * 绑定tag信息
	 */
	public static void bindTags(final BaseViewHolder holder, final List<TagBean> list) {
		// Tags are bound only when the layout has the tag widget, and shown only for a non-empty
		// list.
		FeedItemTags view = holder.getView(R.id.feedItemTags);
		if (view != null) {
			if (EmptyChecker.isEmpty(list)) {
				view.setDisplayed(false);
			} else {
				view.setDisplayed(true);
				view.setTagData(list);
				// The widget's click position indexes into the same list passed here, so position
				// 2 opens the third tag's id.
				view.setOnTagClickListener(position -> Router.openTag(list.get(position).getId(), view.getContext()));
			}
		}
	}

	/**
	 * 绑定专辑信息
	 */
	public static void bindAlbum(final BaseViewHolder holder, final FeedAlbumBean bean) {
		FeedItemAlbum view = holder.getView(R.id.feedItemAlbum);
		if (view != null) {
			// An empty album hides the widget and sets no listener.
			if (EmptyChecker.isEmpty(bean)) {
				view.setDisplayed(false);
			} else {
				view.setDisplayed(true);
				view.bindAlbum(bean);
				// Opens the album screen through the ARouter path /content/album, passing the
				// album id as the albumId extra and using the item view's context.
				view.setOnClickListener(v -> ARouter.getInstance().build("/content/album").withLong("albumId", bean.getId()).navigation(holder.itemView.getContext()));
			}
		}
	}

	/**
	 * 绘制底部动作栏
	 */
	@SuppressLint("CheckResult")
	public static void bindFooter(final BaseViewHolder holder, FeedItemBean bean, RecyclerView.Adapter adapter) {
		// Only holder is null-checked. The bean, its post and the footer view are used directly.
		if (holder != null) {
			FeedCommentBean comments = bean.getComments();
			FeedPostBean post = bean.getPost();
			FeedItemFooter footer = holder.getView(R.id.feedItemFooter);
			footer.bind(comments, post, bean);

			// liked is the state before the click: true sends an unlike, false sends a like.
			footer.setClickListener(liked -> {
				if (liked) {
					// 取消点赞
					ServiceManager.getInstance().getService(AccountService.class).unlikePost(post.getId())
							.filter(__ -> __).compose(RxUtils.ioToMainTransformer())
							.subscribe(aBoolean -> {
								// After a true unlike result, the post gets like state 2 and its
								// count drops by one, for example 5 becomes 4, before the footer
								// is refreshed.
								post.setLike_state(2);
								post.setLikes(post.getLikes() - 1);
								footer.updateLike(false, post.getLikes());
							});
				} else {
					//点赞
					ServiceManager.getInstance().getService(AccountService.class).likePost(post.getId())
							.filter(__ -> __).compose(RxUtils.ioToMainTransformer())
							.subscribe(new ApiObserver<Boolean>((MvpView) footer.getContext()) {
								@Override
								protected void onSuccess(final Boolean __) {
									post.setLike_state(1);
									int likes = post.getLikes() + 1;
									// The count is raised to at least 1 after a like, so a stale
									// count of -1 becomes 1 rather than 0.
									if (likes < 1) {
										likes = 1;
									}
									post.setLikes(likes);
									footer.updateLike(true, post.getLikes());
								}

								@Override
								protected boolean onFailure(final Throwable e) {
									return false;
								}
							});
				}
			});
		}
	}
}
