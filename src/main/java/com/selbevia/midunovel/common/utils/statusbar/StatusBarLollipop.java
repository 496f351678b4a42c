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

/**
 * Lollipop colors the status bar itself but has no dark icons; a light bar gets a gray fake bar
 * instead (see StatusBarKitKat.setStatusBarColorAdaptive).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class StatusBarLollipop {

  /**
   * Sets an opaque bar color and undoes any fake bar and translucent flag.
   */
  static void setStatusBarColor(Activity activity, int color) {
    Window window = activity.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(color);
    View decorView = window.getDecorView();
    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
        & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
    View contentLayout = contentView.getChildAt(0);
    if (contentLayout != null) {
      StatusBarUtil.subtractStatusBarMargin(activity, contentLayout);
      contentLayout.setFitsSystemWindows(false);
      ViewCompat.requestApplyInsets(contentLayout);
    }
  }

  /**
   * translucentBar draws content under a fully transparent bar, otherwise under the system
   * translucent bar. isFakeStatusBar paints a gray fake bar, since light icons cannot turn dark here.
   */
  static void setTranslucent(Activity activity, boolean translucentBar, boolean isFakeStatusBar) {
    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    if (translucentBar) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    } else {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
    View contentLayout = contentView.getChildAt(0);
    if (contentLayout != null) {
      StatusBarUtil.subtractStatusBarMargin(activity, contentLayout);
      if (isFakeStatusBar) {
        StatusBarUtil.addStatusBarView(activity, StatusBarUtil.DEFAULT_STATUS_BAR_COLOR,
            StatusBarUtil.getStatusBarHeight(activity));
      }
      contentLayout.setFitsSystemWindows(false);
      ViewCompat.requestApplyInsets(contentLayout);
    }
  }
}
