/*
 * Shared hub of the common layer, reached through the static get(). It holds a static
 * ConfigProvider and keeps three lists: activity lifecycle callbacks, API error handlers and
 * fragment callbacks. BaseActivity and BaseFragment events are fanned out to these lists by the
 * callBase* methods. API errors go through a chain that stops at the first handler that claims the
 * error. App-show listeners are not stored here; they are passed on to the AppShowNotifier
 * singleton.
 */
package com.selbevia.midunovel.common.config;

import android.content.Context;
import android.os.Bundle;

import com.selbevia.midunovel.common.component.BaseComponent;
import com.selbevia.midunovel.common.framework.app.AppShowListener;
import com.selbevia.midunovel.common.framework.app.AppShowNotifier;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.norvarel.framework.core.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共能力组件
 */
public final class CommonComponent extends BaseComponent {

  /**
   * Set by the constructor, so get() returns the most recently constructed instance, or null
   * before CommonComponentFactory has built one.
   */
  private static CommonComponent instance;
  /**
   * Static, so it is shared by every instance; getConfig() returns null until setConfigProvider is
   * called.
   */
  private static ConfigProvider mConfigProvider;
  private final List<BaseActivityCallback> baseActivityCallbacks = new ArrayList<>();
  /**
   * Unlike the two callback lists, adding here has no duplicate check, and remove drops only the
   * first matching entry.
   */
  private final List<ApiErrorHandler> apiErrorHandlers = new ArrayList<>();
  private final List<BaseFragmentCallback> baseFragmentCallbacks = new ArrayList<>();

  public CommonComponent() {
    instance = this;
  }

  @Override
  public void onApplicationCreate(Context context) {
    super.onApplicationCreate(context);
    // Only the main process registers an anonymous AppShowListener that overrides nothing.
    if (ProcessUtils.isMainProcess(context)) {
      addAppShowListener(new AppShowListener(){});
    }
  }

  public static CommonComponent get() {
    return instance;
  }

  public static void setConfigProvider(ConfigProvider configProvider) {
    mConfigProvider = configProvider;
  }

  public static ConfigProvider getConfig() {
    return mConfigProvider;
  }

  public void addBaseActivityCallback(BaseActivityCallback callback) {
    // contains uses equals, so adding the same callback again is ignored.
    if (!baseActivityCallbacks.contains(callback)) {
      baseActivityCallbacks.add(callback);
    }
  }

  public void removeBaseActivityCallback(BaseActivityCallback callback) {
    baseActivityCallbacks.remove(callback);
  }

  public void addAppShowListener(AppShowListener listener){
    AppShowNotifier.getInstance().addListener(listener);
  }

  public void removeAppShowListener(AppShowListener listener){
    AppShowNotifier.getInstance().removeListener(listener);
  }


  public void callBaseActivityOnCreate(BaseActivity activity, Bundle savedInstanceState) {
    // The size is read again on each pass, so a callback added during the dispatch is also reached
    // in the same pass.
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onCreate(activity, savedInstanceState);
    }
  }

  public void callBaseActivityOnStart(BaseActivity activity) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onStart(activity);
    }
  }

  public void callBaseActivityOnResume(BaseActivity activity) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onResume(activity);
    }
  }

  public void callBaseActivityOnPause(BaseActivity activity) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onPause(activity);
    }
  }

  public void callBaseActivityOnStop(BaseActivity activity) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onStop(activity);
    }
  }

  public void callBaseActivityOnSaveInstance(BaseActivity activity, Bundle outState) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onSaveInstanceState(activity, outState);
    }
  }

  public void callBaseActivityOnDestroy(BaseActivity activity) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onDestroy(activity);
    }
  }

  public void callBaseActivityOnBackPressed(BaseActivity activity) {
    for (int i = 0; i < baseActivityCallbacks.size(); i++) {
      baseActivityCallbacks.get(i).onBackPressed(activity);
    }
  }

  public void addApiErrorHandler(ApiErrorHandler apiErrorHandler) {
    apiErrorHandlers.add(apiErrorHandler);
  }

  public void removeApiErrorHandler(ApiErrorHandler apiErrorHandler) {
    apiErrorHandlers.remove(apiErrorHandler);
  }

  /**
   * Walks from the last handler to the first, so the newest one decides first. For example, with
   * handlers [A, B], B is asked first; if it returns false and A returns true, the result is true.
   * An empty list returns false.
   */
  public boolean onApiError(Throwable errorException, MvpView displayView) {
    for (int i = apiErrorHandlers.size() - 1; i >= 0; i--) {
      ApiErrorHandler handler = apiErrorHandlers.get(i);
      if (handler.handleApiError(errorException, displayView)) {
        return true;
      }
    }
    return false;
  }

  public void callBaseFragmentCreate(BaseFragment fragment) {
    // Runs in reverse order of addition, unlike the activity callbacks, which run oldest first.
    for (int i = baseFragmentCallbacks.size() - 1; i >= 0; i--) {
      BaseFragmentCallback callback = baseFragmentCallbacks.get(i);
      callback.onCreate(fragment);
    }
  }

  public void callBaseFragmentDestroy(BaseFragment fragment) {
    for (int i = baseFragmentCallbacks.size() - 1; i >= 0; i--) {
      BaseFragmentCallback callback = baseFragmentCallbacks.get(i);
      callback.onDestroy(fragment);
    }
  }

  public void addBaseFragmentCallback(BaseFragmentCallback callback) {
    // Duplicates are skipped by equals, the same as for activity callbacks.
    if (!baseFragmentCallbacks.contains(callback)) {
      baseFragmentCallbacks.add(callback);
    }
  }

  public void removeBaseFragmentCallback(BaseFragmentCallback callback) {
    baseFragmentCallbacks.remove(callback);
  }

}
