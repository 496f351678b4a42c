/*
 * Status bar styling for KitKat-level windows, which cannot set a status bar color themselves: a
 * colored View tagged as the fake bar is added to the decor view above a translucent status bar.
 * StatusBarUtil supplies the shared helpers. Before adding a new fake bar, each method removes the
 * previous one, so repeated calls do not stack bars. setStatusBarColorAdaptive also routes to
 * StatusBarLollipop on Lollipop and later.
 */
package com.selbevia.midunovel.common.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selbevia.midunovel.common.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
class StatusBarKitKat {

  static void setStatusBarColor(Activity activity, int color) {
    Window window = activity.getWindow();
    //获取自己的ContentView
    ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
    View contentLayout = contentView.getChildAt(0);
    //获取状态栏高度
    int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
    // 移除假的 View。
    StatusBarUtil.subtractStatusBarMargin(activity, contentLayout);
    // 设置颜色
    StatusBarUtil.addStatusBarView(activity, color, statusBarHeight);
    // 使状态栏半透明
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // fitsSystemWindows makes the content pad itself below the now-translucent bar instead of
    // drawing under it.
    if (contentLayout != null) {
      contentLayout.setFitsSystemWindows(true);
    }
    //如果该页面有 action_bar，则按其高度设置内容区顶部 padding
    View toolbar = activity.findViewById(activity.getResources().getIdentifier("action_bar", "id",
        activity.getPackageName()));
    if (toolbar != null) {
      TypedValue value = new TypedValue();
      if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
        // complexToDimensionPixelSize converts the theme dimension to whole pixels for the current
        // display metrics.
        int toolbarHeight = TypedValue
            .complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        StatusBarUtil.setStatusBarPadding(activity, toolbarHeight);
      }
    }
  }

  static void setTranslucent(Activity activity, boolean translucentBar, boolean isFakeStatusBar) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
    View contentLayout = contentView.getChildAt(0);
    if (contentLayout != null) {
      //获取状态栏高度
      int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
      StatusBarUtil.subtractStatusBarMargin(activity, contentLayout);
      StatusBarUtil.addStatusBarView(activity, StatusBarUtil.DEFAULT_STATUS_BAR_COLOR,
          statusBarHeight);
      // Unlike setStatusBarColor, here the content may draw under the translucent bar, with a
      // default-colored fake bar on top.
      contentLayout.setFitsSystemWindows(false);
    }
  }

  static void setStatusBarColorAdaptive(Activity activity, int color) {
    // The || short-circuits, so the second vendor method runs only if the first fails. Either
    // success means the bar shows dark icons, so the requested color is used unchanged.
    if (StatusBarDarkMode.setMiuiDarkMode(activity, true) || StatusBarDarkMode
        .setMeizuDarkMode(activity, true)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        StatusBarLollipop.setStatusBarColor(activity, color);
      } else {
        setStatusBarColor(activity, color);
      }
    } else {
      int statusBarColor = StatusBarUtil.DEFAULT_STATUS_BAR_COLOR;
      // Here the icons stay light, so white becomes the default gray and other colors get alpha
      // 155, e.g. 0xFF3366CC becomes 0x9B3366CC.
      if (color != 0xFFFFFFFF) {
        // 白色时使用默认状态栏颜色，否则使用该颜色的半透明版本。
        statusBarColor = Color
            .argb(155, Color.red(color) /*155/255 = 0.6*/, Color.green(color), Color.blue(color));
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        StatusBarLollipop.setStatusBarColor(activity, statusBarColor);
      } else {
        setStatusBarColor(activity, statusBarColor);
      }
    }
  }
}
