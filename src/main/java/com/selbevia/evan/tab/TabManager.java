package com.selbevia.evan.tab;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.selbevia.evan.R;
import com.selbevia.evan.api.ApiProvider;
import com.selbevia.evan.bean.MsgBean;
import com.selbevia.evan.common.tab.TabConfig;
import com.selbevia.evan.common.tab.TabItem;
import com.selbevia.evan.holder.IntValue;
import com.selbevia.evan.ui.widgets.CommonTabRadioButton;
import com.selbevia.evan.ui.widgets.CommonTabRadioGroup;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.api.beans.ApiResult;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.service.account.AccountService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that builds the bottom tab bar and swaps tab fragments in R.id.container, tagging each
 * fragment with its tab name.
 */
public class TabManager implements TabConfig {

    private BaseActivity activity;

    private CommonTabRadioGroup tabGroup;

    private FragmentManager fragmentManager;

    private int currentIndex = -1;

    private CommonTabRadioButton messageButton;

    /**
     * Keyed by TabItem.getTabName(), the same key switchTab derives from tabNames[index]. A tab
     * that was never registered gets no fragment.
     */
    private final Map<String, TabItem> tabFragments = new HashMap<>();

    public static TabManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * This must run before any other call, because it sets the activity, group and fragment
     * manager the other methods use.
     */
    public void init(BaseActivity activity, CommonTabRadioGroup rgTabs, int position) {
        this.activity = activity;
        this.tabGroup = rgTabs;
        this.fragmentManager = activity.getSupportFragmentManager();

        setupTabs(position);
    }

    @SuppressLint("CheckResult")
    private void setupTabs(int position) {

        // Clearing first lets init run again on a recreated activity without adding duplicate
        // buttons.
        tabGroup.removeAllViews();

        for (int i = 0; i < tabNames.length; i++) {
            CommonTabRadioButton button = new CommonTabRadioButton(activity);
            button.setText(tabNames[i]);
            button.setTextColor(ContextCompat.getColorStateList(activity,R.color.app_evan_tab_text_selector));
            button.setTextSize(10.0f);
            // Index 2 (publish) has no icon animation.
            if (tabIcons[i] != 0) {
                button.setRawAnimation(tabIcons[i]);
            }
            button.setDrawableSize(DisplayUtils.dp2px(activity, 34.0f), DisplayUtils.dp2px(activity, 34.0f));
            CommonTabRadioGroup.LayoutParams params = new CommonTabRadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.TOP;
            tabGroup.addView(button, params);

            // Index 3 is the message tab whose badge refreshUnreadCount updates. Tabs 0 and 4 post
            // IntValue 1 and 2 when they are clicked again.
            if (i == 3) {
                this.messageButton = button;
            }

            if (i == 0) {
                button.setReClickListener(() -> EventBus.getDefault().post(new IntValue(1)));
            } else if (i == 4) {
                button.setReClickListener(() -> EventBus.getDefault().post(new IntValue(2)));
            }
        }

        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Buttons are added in tabNames order, so the child index is the tab index.
            int index = group.indexOfChild(group.findViewById(checkedId));
            // Index 2 never switches content. Tabs 3 and 4 need a login, and a result of "0" or
            // empty sends the user back to tab 0.
            if (index != 2 && index != -1) {
                if (index == 4 || index == 3) {
                    ServiceManager.getInstance().getService(AccountService.class).uploadAvatar(activity).subscribe(isLogin -> {
                        if (TextUtils.equals(isLogin, "0") || TextUtils.isEmpty(isLogin)) {
                            tabGroup.getChildAt(0).performClick();
                        } else {
                            switchTab(index);
                        }
                    });
                } else {
                    switchTab(index);
                }

                // This runs right after the check change, before the asynchronous login result
                // arrives.
                refreshUnreadCount();
            }
        });

        selectTab(position);
    }

    /**
     * position must be a valid child index or -1. With -1, tab 0 is clicked unless it is already
     * current.
     */
    public void selectTab(int position) {
        if (position != -1) {
            tabGroup.getChildAt(position).performClick();
        } else if (currentIndex != 0) {
            tabGroup.getChildAt(0).performClick();
        }
    }

    /**
     * Forgets the current tab, so the next switchTab runs fully even for the same index.
     */
    public void reset() {
        currentIndex = -1;
    }

    /**
     * Does nothing if index is already current. Fragments are looked up by tag, so existing ones
     * are reused rather than added twice.
     */
    private void switchTab(int index) {
        if (currentIndex != index) {
            currentIndex = index;

            // This commits at once, so the show or add below starts from every tab fragment
            // hidden.
            hideAllFragments();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = findFragment(tabNames[index]);

            if (fragment == null) {
                fragment = createFragment(currentIndex);
                CommonTabRadioButton tabButton = (CommonTabRadioButton) tabGroup.getChildAt(currentIndex);
                if (tabButton != null) {
                    // The button's animation is re-enabled only when its fragment is created for
                    // the first time.
                    tabButton.setForbidAnimation(false);
                }
            }

            // createFragment returns null for an unregistered tab. In that case every fragment
            // stays hidden while currentIndex still moves.
            if (fragment != null) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.container, fragment, tabNames[currentIndex]);
                }

                commitTransaction(transaction);
            }
        }
    }

    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabNames.length; i++) {
            Fragment fragment = findFragment(tabNames[i]);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }

        commitTransaction(transaction);
    }

    private Fragment findFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Commits synchronously and allows state loss, so a commit after onSaveInstanceState does not
     * throw, but the change may be lost on restore.
     */
    public void commitTransaction(FragmentTransaction transaction) {
        transaction.commitNowAllowingStateLoss();
    }

    private Fragment createFragment(int position) {
        TabItem item = getTab(tabNames[position]);
        return item != null ? item.newFragment(activity) : null;
    }

    public TabItem getTab(String key) {
        return tabFragments.get(key);
    }

    /**
     * Null items are ignored. A later item with the same tab name replaces the earlier one.
     */
    public void registerTab(TabItem tabItem) {
        if (tabItem != null) {
            tabFragments.put(tabItem.getTabName(), tabItem);
        }
    }

    private void updateMsgBadge(int count) {
        if (messageButton != null) {
            messageButton.setMsgCount(count);
        }
    }

    /**
     * Fetches only while logged in. onFailure does nothing, so the badge keeps its last count.
     */
    public void refreshUnreadCount() {
        if (ServiceManager.getInstance().getService(AccountService.class).isLoggedIn()) {
            ApiProvider.getApi().getUnreadMsgCnt(JsonRequestBody.toRequestBody(null))
                    .compose(RxUtils.ioToMainTransformer())
                    .compose(RxUtils.bindViewLifecycle(null))
                    .subscribe(new ApiObserver<ApiResult<MsgBean>>(null) {
                        @Override
                        protected boolean onFailure(Throwable e) {
                            return false;
                        }

                        @Override
                        protected void onSuccess(ApiResult<MsgBean> result) {
                            if (result != null) {
                                updateMsgBadge(result.getData().getTotal_count());
                            }
                        }
                    });
        }
    }

    private static class InstanceHolder {
        static TabManager INSTANCE = new TabManager();
    }
}
