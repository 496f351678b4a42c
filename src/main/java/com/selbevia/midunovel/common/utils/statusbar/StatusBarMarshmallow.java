/*
 * Status bar styling for Android 6.0 and later, where the window sets the bar color itself and
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark icons, so no fake View is needed. Both methods end by
 * removing any fake bar left by the older path, giving back its top margin, and asking for insets
 * again. Every Throwable is swallowed, so a failure returns silently at whatever step it reached.
 */
package com.selbevia.midunovel.common.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.M)
public class StatusBarMarshmallow {

  public static void setStatusBarColor(Activity activity, int color) {
    try {
      Window window = activity.getWindow();
      // 移除系统的半透明标识后再设置状态栏颜色
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // 使用 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 让状态栏显示深色图标
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      // setStatusBarColor has no visible effect while FLAG_TRANSLUCENT_STATUS is set, hence the
      // clear above.
      window.setStatusBarColor(color);
      // 移除假的状态栏 View，并恢复 contentLayout 的顶部 Margin
      ViewGroup contentView = (ViewGroup) (activity.getWindow().findViewById(android.R.id.content));
      View contentLayout = contentView.getChildAt(0);
      if (contentLayout != null) {
        StatusBarUtil.subtractStatusBarMargin(activity, contentLayout);
        contentLayout.setFitsSystemWindows(false);
        // After fitsSystemWindows changes, requestApplyInsets makes the framework dispatch window
        // insets again so the layout picks up the new setting.
        ViewCompat.requestApplyInsets(contentLayout);
      }
    } catch (Throwable e) {
      // do nothing!
    }
  }

  static void setTranslucent(Activity activity, boolean translucentBar, boolean isFakeStatusBar) {
    try {
      Window window = activity.getWindow();
      // This flag lets the window paint the status bar background itself, which the transparent
      // color below relies on.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // 如果需要全透明状态栏，clearFlag FLAG_TRANSLUCENT_STATUS 并且设置颜色为全透明
      if (translucentBar) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps the reported insets fixed as system bars show or hide.
        if (isFakeStatusBar) {
          // 布局延伸到状态栏下方，并使用深色状态栏图标
          window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
          // 布局延伸到状态栏下方
          window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
      } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isFakeStatusBar) {
          // 使用深色状态栏图标
          window.getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
          // 使用默认的 SYSTEM_UI_FLAG_VISIBLE。
          window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
      }

      ViewGroup contentView = (ViewGroup) (window.findViewById(android.R.id.content));
      View contentLayout = contentView.getChildAt(0);
      if (contentLayout != null) {
        StatusBarUtil.subtractStatusBarMargin(activity, contentLayout);
        // fitsSystemWindows is false on every path here, so the content is never padded for the
        // bar by this method.
        contentLayout.setFitsSystemWindows(false);
        ViewCompat.requestApplyInsets(contentLayout);
      }
    } catch (Throwable e) {
      // do nothing
    }
  }
}
