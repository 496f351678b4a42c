/*
 * Shows a user's profile. It requests that user's info by id, then hosts a UserCenterFragment for
 * the profile list under a fading top header that holds the name and a follow button. The follow
 * state lives in three places that are updated together: the userInfo bean, the header button
 * through setFollowButton, and the fragment's header row through updateFollowState. Scrolling of
 * the fragment's list, found by id after a delay, controls the opacity of the header and back
 * button, the status bar style and the header's top margin. EventBus events update the button when
 * the follow state of this user changes elsewhere.
 */
package com.selbevia.biz.other;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.api.ApiProvider;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.holder.TimedFlag;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.account.AccountService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 个人中心
 */
@Route(path = "/user/center")
public class UserCenterActivity extends BaseActivity {
    /**
     * Filled from the user_id intent extra and saved across recreation through InstanceState.
     * onCreate sends it as uid right after super.onCreate returns, so it has to hold the id by
     * then.
     */
    @Autowired(name = "user_id")
    @InstanceState
    long userId;
    private ImageView backView;
    private ConstraintLayout headerView;
    private JFTextView followView;
    private UserInfoBean userInfo;
    private TextView nameView;
    private ImageView headerBackView;
    private RecyclerView recyclerView;
    /**
     * Running sum of the dy values from the list's scroll listener, used as the list's vertical
     * scroll offset in pixels.
     */
    private int scrollY = 0;
    private UserCenterFragment fragment;

    @Nullable
    @Override
    public String getPageName() {
        return "UserCenterActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this page's name through SessionStore.setToken each time the screen resumes.
        SessionStore.setToken(getPageName());
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        Map<String, Object> args = new HashMap<>();
        args.put("uid", userId);
        // The request starts before the views below are looked up. onSuccess uses nameView,
        // followView and headerView, so those lookups have to stay in onCreate.
        ApiProvider.getApi().getUserInfo(JsonRequestBody.toRequestBody(args))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<UserInfoBean>(this) {

                    @Override
                    protected void onSuccess(UserInfoBean bean) {
                        userInfo = bean;
                        // commitNowAllowingStateLoss adds the fragment synchronously, even after
                        // state was saved, so the fragment is in place before the name and button
                        // are set.
                        fragment = UserCenterFragment.newInstance(userInfo);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, fragment, UserCenterFragment.class.getSimpleName())
                                .commitNowAllowingStateLoss();
                        nameView.setText(bean.getNickname());
                        setFollowButton(bean.hasFollowed());
                        // Waits one second before looking up the fragment's m_recycler_view in the
                        // activity's view tree. If it is still missing then, no scroll effects are
                        // attached.
                        nameView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView = findViewById(R.id.m_recycler_view);
                                if (recyclerView != null) {
                                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);
                                            scrollY = scrollY + dy;
                                            LogUtils.debug("recycler view scroll y total position:" + scrollY);
                                            // Header opacity rises linearly over the first 800 px
                                            // while the back button fades over the same range. At
                                            // scrollY 400 both are 0.5, and from 800 on the back
                                            // button is fully transparent.
                                            headerView.setAlpha(scrollY * 1.0f / 800);
                                            backView.setAlpha((scrollY >= 800) ? 0 : (1.0f - scrollY * 1.0f / 800));
                                            // Past 560 px the status bar turns white and the
                                            // header moves up to the top edge. At 560 or below,
                                            // the bar goes back to translucent and the header is
                                            // pushed down by the status bar height. This runs on
                                            // every scroll event, not only when the threshold is
                                            // crossed.
                                            if (scrollY > (560)) {
                                                StatusBarUtil.setStatusBarColor(UserCenterActivity.this, R.color.white);
                                                setHeaderTopMargin(0);
                                            } else {
                                                StatusBarUtil.setTranslucent(UserCenterActivity.this, true, true);
                                                setHeaderTopMargin(DisplayUtils.getStatusBarHeight(UserCenterActivity.this));
                                            }
                                        }

                                        @Override
                                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                        }
                                    });
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });

        backView = findViewById(R.id.ivBack);
        backView.setOnClickListener(view -> finishActivity());

        headerView = findViewById(R.id.headerView);
        // The header starts fully transparent, so only the back button shows until the list
        // scrolls. The empty click listener makes the header clickable, so taps on it are consumed
        // instead of reaching views beneath.
        headerView.setAlpha(0);
        headerView.setOnClickListener(v -> {
        });
        // Matches the unscrolled branch of the scroll listener: the translucent status bar
        // overlaps the content, so the header starts below it.
        setHeaderTopMargin(DisplayUtils.getStatusBarHeight(this));
        nameView = headerView.findViewById(R.id.tvName);
        followView = headerView.findViewById(R.id.tvFollowStatus);
        headerBackView = (ImageView) headerView.findViewById(R.id.ivHeaderBack);
        headerBackView.setOnClickListener(view -> finishActivity());
        followView.setOnClickListener(view -> {
            // Unfollowing asks for confirmation first and continues only when the dialog emits
            // true and the service reports true. Following needs no confirmation. Both branches
            // write follow_state, 2 for not following and 1 for following, then update the button
            // and the fragment.
            if (userInfo.hasFollowed()) {
                ConfirmDialogs.showUnfollowConfirm(view.getContext())
                        .filter(it -> it)
                        .subscribe(it -> ServiceManager.getInstance()
                                .getService(AccountService.class)
                                .unfollow(userInfo.getUserId())
                                .filter(it2 -> it2)
                                .compose(RxUtils.ioToMainTransformer())
                                .subscribe(it2 -> {
                                    userInfo.setFollow_state(2);
                                    setFollowButton(false);
                                    fragment.updateFollowState(false);
                                }));
            } else {
                ServiceManager.getInstance()
                        .getService(AccountService.class)
                        .follow(userInfo.getUserId())
                        .compose(RxUtils.ioToMainTransformer())
                        .filter(it -> it)
                        .subscribe(new ApiObserver<Boolean>(this) {
                            @Override
                            protected void onSuccess(Boolean result) {
                                ToastUtils.makeToast(view.getContext(), "关注成功");
                                userInfo.setFollow_state(1);
                                setFollowButton(true);
                                fragment.updateFollowState(true);
                            }

                            @Override
                            protected boolean onFailure(Throwable e) {
                                return false;
                            }
                        });
            }
        });

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so events stop reaching the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void setStatusBarColor() {
        // Starts with a translucent status bar, matching the unscrolled header state.
        StatusBarUtil.setTranslucent(this, true, true);
    }

    /**
     * Hides the button when the shown user is the signed-in account, comparing the long userId as
     * a string with the account service's id. Otherwise it shows either the followed label on a
     * grey gradient or the follow label on an orange-to-pink gradient.
     */
    private void setFollowButton(boolean following) {
        if (TextUtils.equals(userId + "", ServiceManager.getInstance().getService(AccountService.class).getUserId())) {
            followView.setVisibility(View.GONE);
        } else {
            if (following) {
                followView.setText("已关注");
                followView.setGradientColors(Color.parseColor("#FFCCC9C8"), Color.parseColor("#FFCCC9C8"));
            } else {
                followView.setText("关注");
                followView.setGradientColors(Color.parseColor("#FFFF785D"), Color.parseColor("#FFFF5D8E"));
            }
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reassigns the header's ConstraintLayout params after changing them so the new top margin
     * takes effect on the next layout.
     */
    private void setHeaderTopMargin(int top) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = top;
        headerView.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the main thread. The event's getTime value is compared with the shown user's id, and
     * getFlag is used as the follow state. Only the header button changes here, not userInfo or
     * the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimedFlag flag) {
        if (userInfo != null && userInfo.getUserId() == flag.getTime()) {
            setFollowButton(flag.getFlag());
        }
    }
}
