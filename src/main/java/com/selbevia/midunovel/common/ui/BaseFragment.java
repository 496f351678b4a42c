/*
 * Base support fragment that turns visibility changes into page tracking, and hands dialog, toast
 * and activity-start requests to a ViewProxy. Resume, pause, user-visible-hint and hidden changes
 * feed a VisibilityTracker. A listener added in onCreate turns the tracker's reports into
 * onVisible and onInvisible, and acts only when the state flips. The first visible transition
 * sends a page-start report and creates a duration timer that later transitions start and stop.
 * Subclasses supply the layout through getLayoutResId and initView.
 */
package com.selbevia.midunovel.common.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.plugin.framework.runtime.fragment.PluginV4Fragment;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.visible.FragmentVisibilityBridge;
import com.selbevia.midunovel.common.framework.visible.VisibilityTracker;
import com.selbevia.midunovel.common.framework.visible.VisibleListener;
import com.selbevia.midunovel.common.marker.Marker;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.runtime.events.observable.ElapsedTimer;
import com.selbevia.midunovel.common.runtime.events.page.PageInfo;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;
import com.selbevia.midunovel.common.utils.FontScaleUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.zq.view.recyclerview.holder.DirectViewHolder;
import com.zq.view.recyclerview.holder.HolderView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends PluginV4Fragment implements PageInfo, MvpView {
    //当前可见状态
    public boolean isVisible;

    /**
     * Set in onAttach to a font-scale-adjusted wrapper from getContext(); null before that.
     */
    protected Context mContext;

    //是否第一次可见
    protected boolean isFirstVisible = true;

    /**
     * Filled by a cast in onAttach, so attaching to a context that is not a FragmentActivity
     * throws ClassCastException.
     */
    protected FragmentActivity mHostActivity;

    /**
     * Shared with mBaseViewProxy and declared above it, because the proxy's initializer reads this
     * field.
     */
    protected VisibilityTracker visibleHelper = new VisibilityTracker(new FragmentVisibilityBridge(this));

    /**
     * Created on the first visible transition, and only when a page name exists; otherwise it
     * stays null, which is why start and stop are guarded.
     */
    private ElapsedTimer timeLengthWatcher; //停留时长观察者

    private HolderView viewHolder;

    protected Marker webviewContinueLoadListerner;

    /**
     * No dispatcher is passed. getActivityStartHelper therefore borrows the host activity's
     * dispatcher when the host is an MvpView, and throws otherwise.
     */
    private ViewProxy mBaseViewProxy = new ViewProxy(getLifecycle(), visibleHelper, null);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getVisibleHelper() on the proxy returns visibleHelper itself, so this listener receives
        // the tracker's reports.
        mBaseViewProxy.getVisibleHelper().addVisibleListener(new VisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // Reports of true, true, false call onVisible once and onInvisible once; the
                // repeated true is dropped because isVisible already matches.
                if (isVisible != visible) {
                    isVisible = visible;
                    if (visible) {
                        onVisible();
                    } else {
                        onInvisible();
                    }
                }
            }
        });
        CommonComponent.get().callBaseFragmentCreate(this);
    }

    @Override
    public void onAttach(Context context) {
        // The host is handed to the proxy before super.onAttach, so it is in place before dialog()
        // or toast() can build controllers from it.
        mHostActivity = (FragmentActivity) context;
        mBaseViewProxy.setHostActivity(mHostActivity);
        super.onAttach(context);
        // Read after super.onAttach, when a base context exists, so mContext holds a wrapper
        // rather than null.
        mContext = getContext();
    }

    @Nullable
    @Override
    public Context getContext() {
        // A new wrapper on every call while attached, so results of two calls are never the same object.
        Context base = super.getContext();
        // With no base context there is nothing to wrap, so null is returned.
        if (base == null) {
            return null;
        }
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                FontScaleUtils.resetFontScale(resources);
                return resources;
            }
        };
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = null;
        int layoutResId = getLayoutResId();
        // A layout id of 0 or less means no view: null is returned, viewHolder stays null and
        // initView is not called.
        if (layoutResId > 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            root = inflater.inflate(layoutResId, container, false);
            viewHolder = new DirectViewHolder(root);
            initView(root);
        }

        return root;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(View root);

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause go to the tracker, as do setUserVisibleHint and onHiddenChanged below.
        visibleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleHelper.onPause();
    }

    protected void onFirstVisible() {
        // Called once, from onVisible. With no page name there is no report and no timer.
        final String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            RxUtils.runInBackground(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    Map<String, Object> param = new HashMap<>();
                    param.put("pageName", pageName);
                    // pageId is added only when non-empty. getExtraPosition entries go in last and
                    // can overwrite the pageName or pageId keys.
                    if (!TextUtils.isEmpty(getPageId())) {
                        param.put("pageId", getPageId());
                    }
                    Map<String, Object> params = getExtraPosition();
                    if (params != null) {
                        param.putAll(params);
                    }
                    CommonComponent.getConfig().getEventReporter().reportPageStart(param, pageName);
                    e.onComplete();
                }
            });

            // The timer is created here, just before onVisible's tracking block, so the first
            // visible transition also starts it.
            initShowTimeReport();
        }
    }

    public Map<String, Object> getExtraPosition() {
        return null;
    }

    @CallSuper
    protected void onVisible() {
        // The flag is cleared first, so onFirstVisible runs only on the first call.
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstVisible();
        }
        // Tracking and the timer run only for a non-empty page name, mirroring onInvisible.
        if (!TextUtils.isEmpty(getPageName())) {
            CommonComponent.getConfig().getStatTracker().trackPageStart(getPageName(), getPageId());
            if (timeLengthWatcher != null) {
                timeLengthWatcher.start();
            }
        }
    }

    @CallSuper
    protected void onInvisible() {
        // Ends tracking and stops the timer started in onVisible, using the same name and id.
        if (!TextUtils.isEmpty(getPageName())) {
            CommonComponent.getConfig().getStatTracker().trackPageEnd(getPageName(), getPageId());
            if (timeLengthWatcher != null) timeLengthWatcher.stop();
        }
    }

    public boolean isStatisticsFragment() {
        return false;
    }

    /**
     * 该页面是否为统计页面
     */
    public boolean isStatisticsPage() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog when the view goes away; nothing happens if dialog() was
        // never called.
        mBaseViewProxy.dismissDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not forwarded here. The host's dispatcher, which this fragment borrows, gets
        // them only through the host's own onActivityResult, as BaseActivity does.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @NonNull
    @Override
    public DialogController dialog() {
        return mBaseViewProxy.dialog();
    }

    @NonNull
    @Override
    public ToastController toast() {
        return mBaseViewProxy.toast();
    }

    @Override
    public void finishActivity() {
    }

    /**
     * ViewPager场景下当前Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager paging reports visibility through this hint, and it reaches the tracker after
        // super records it.
        visibleHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleHelper.onHiddenChanged(hidden);
    }

    @NonNull
    @Override
    public VisibilityTracker getVisibleHelper() {
        return visibleHelper;
    }

    @Nullable
    @Override
    public String getPageId() {
        return null;
    }

    private void initShowTimeReport() {
        // A fresh timer goes to the event reporter along with the page name and id; onVisible and
        // onInvisible then start and stop it.
        timeLengthWatcher = new ElapsedTimer();
        CommonComponent.getConfig().getEventReporter().reportDuration(timeLengthWatcher, getPageName(), getPageId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonComponent.get().callBaseFragmentDestroy(this);
    }

    public void webviewContinueLoad() {

    }

    @NonNull
    @Override
    public ActivityResultDispatcher getActivityStartHelper() {
        // Relies on the proxy's fallback: the host's dispatcher if the host is an MvpView,
        // otherwise a RuntimeException.
        return mBaseViewProxy.getActivityStartHelper();
    }

    @Override
    public Context getViewContext() {
        // Null until onAttach runs.
        return mHostActivity;
    }

    public boolean onBackPressed() {
        return false;
    }

    public FragmentActivity getHostActivity() {
        return mHostActivity;
    }

    public HolderView getViewHolder() {
        return viewHolder;
    }

    public void setWebviewContinueLoadListerner(Marker webviewContinueLoadListerner) {
        this.webviewContinueLoadListerner = webviewContinueLoadListerner;
    }

}
