/*
 * Base activity that wires a page into shared services. Lifecycle callbacks update the visibility
 * helper, run page start and end tracking keyed by getPageName and getPageId, then call the
 * matching CommonComponent hook after the framework's own work. Dialog, toast and activity-result
 * handling go through one ViewProxy. The proxy is built at construction from this activity's
 * lifecycle, visibility helper and a new ActivityResultDispatcher. Saved state is written in
 * onSaveInstanceState and read back in onCreate through SaveStateHelper.
 */
package com.selbevia.midunovel.common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selbevia.midunovel.common.R;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.savestate.SaveStateHelper;
import com.selbevia.midunovel.common.framework.visible.ActivityVisibleHelper;
import com.selbevia.midunovel.common.framework.visible.VisibleHelper;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.runtime.HubProxy;
import com.selbevia.midunovel.common.runtime.events.page.PageInfo;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;
import com.selbevia.midunovel.common.utils.FontScaleUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.zq.view.recyclerview.holder.DirectViewHolder;
import com.zq.view.recyclerview.holder.HolderView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements PageInfo, MvpView {
    public static final String TAG = BaseActivity.class.getName();

    /**
     * Must stay declared above viewProxy, because field initializers run in order and viewProxy's
     * initializer reads this field; swapping them would hand the proxy null.
     */
    private ActivityVisibleHelper visibleHelper = new ActivityVisibleHelper();

    /**
     * The activity's own dispatcher is passed in, so getActivityStartHelper never uses ViewProxy's
     * host fallback and onActivityResult always has a target.
     */
    private ViewProxy viewProxy = new ViewProxy(getLifecycle(), visibleHelper, new ActivityResultDispatcher());

    private HolderView viewHolder;

    @NonNull
    @Override
    public VisibleHelper getVisibleHelper() {
        return getVisibleHelperImpl();
    }

    /**
     * Called only on a fresh start, when there is no saved state. It posts this activity to
     * HubProxy; overrides must call super to keep the post.
     */
    @CallSuper
    protected void registerEventBus(Intent intent) {
        HubProxy.getInstance().post(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything can call dialog() or toast(), because the proxy builds those
        // controllers from the host on first use and then keeps them.
        viewProxy.setHostActivity(this);
        viewHolder = new DirectViewHolder(getWindow().getDecorView());
        // A null bundle means a fresh launch, so the activity registers with the hub. A non-null
        // bundle means re-creation, so saved fields are restored and registration is skipped.
        if (null == savedInstanceState) {
            registerEventBus(getIntent());
        } else {
            SaveStateHelper.restore(this, savedInstanceState);
        }
        String pageName = getPageName();
        // A null or empty page name skips the page-start report. Otherwise the map is built inside
        // a subscription handed to RxUtils.runInBackground, with pageName put first and
        // getExtraPosition entries after it, so an extra keyed pageName overwrites it.
        if (!TextUtils.isEmpty(pageName)) {
            RxUtils.runInBackground(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    Map<String, Object> param = new HashMap<>();
                    param.put("pageName", pageName);
                    if (getExtraPosition() != null) {
                        param.putAll(getExtraPosition());
                    }
                    CommonComponent.getConfig().getEventReporter().reportPageStart(param, pageName);
                    emitter.onComplete();
                }
            });
        }
        // The shared hook runs last, after state restore and after the report has been handed off.
        CommonComponent.get().callBaseActivityOnCreate(this, savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs after each setContentView, so the status bar colour is reapplied whenever the
        // content changes.
        setStatusBarColor();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with SaveStateHelper.restore in onCreate on re-creation.
        SaveStateHelper.save(this, outState);
        CommonComponent.get().callBaseActivityOnSaveInstance(this, outState);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visibleHelper.onPause();
        // trackPageEnd here balances trackPageStart in onResume with the same name and id; an
        // empty page name skips both.
        if (!TextUtils.isEmpty(getPageName())) {
            CommonComponent.getConfig().getStatTracker().trackPageEnd(getPageName(), getPageId());
        }
        CommonComponent.get().callBaseActivityOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibleHelper.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            CommonComponent.getConfig().getStatTracker().trackPageStart(getPageName(), getPageId());
        }
        CommonComponent.get().callBaseActivityOnResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonComponent.get().callBaseActivityOnStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonComponent.get().callBaseActivityOnStop(this);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from super.onDestroy or the hook are printed and swallowed; if super throws,
        // the hook is skipped.
        try {
            super.onDestroy();
            CommonComponent.get().callBaseActivityOnDestroy(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonComponent.get().callBaseActivityOnBackPressed(this);
    }

    @NonNull
    @Override
    public DialogController dialog() {
        return viewProxy.dialog();
    }

    @NonNull
    @Override
    public ToastController toast() {
        return viewProxy.toast();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @NonNull
    public ActivityVisibleHelper getVisibleHelperImpl() {
        return visibleHelper;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Default null adds nothing to the page-start report; override it to contribute entries.
     */
    public Map<String, Object> getExtraPosition() {
        return null;
    }

    @Nullable
    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Defaults to white through StatusBarUtil and runs from onContentChanged; override it to
     * change the colour.
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setStatusBarColorAdaptive(this, R.color.white);
    }

    @NonNull
    @Override
    public ActivityResultDispatcher getActivityStartHelper() {
        return viewProxy.getActivityStartHelper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the dispatcher created with this activity receives every
        // result.
        viewProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        // Each Resources lookup passes through FontScaleUtils.resetFontScale before it is
        // returned.
        Resources resources = super.getResources();
        FontScaleUtils.resetFontScale(resources);
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // For any font scale other than 1, getResources() is called only for its reset side
        // effect, before super applies the new configuration.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

}
