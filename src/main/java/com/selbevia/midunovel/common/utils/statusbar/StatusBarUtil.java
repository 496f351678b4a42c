/*
 * Entry point for status bar styling. The public color methods take a color resource id, resolve
 * it, and pick the Marshmallow, Lollipop or KitKat class by SDK level; below KitKat they do
 * nothing. The package-level helpers manage the fake status bar View, a decor-view child found by
 * the tag "statusBarView", and the content's top margin and padding. The per-version classes share
 * these helpers.
 */
package com.selbevia.midunovel.common.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StatusBarUtil {

  /**
   * Light gray, 0xFFBFBFC0, used behind fake bars and when a white adaptive color would hide light
   * icons.
   */
  public static final int DEFAULT_STATUS_BAR_COLOR = Color.rgb(0xbf, 0xbf, 0xc0);

  public static void setStatusBarColor(Activity activity, int colorId) {
    int color = ContextCompat.getColor(activity, colorId);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      StatusBarLollipop.setStatusBarColor(activity, color);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      StatusBarKitKat.setStatusBarColor(activity, color);
    }
  }

  public static void setTranslucent(Activity activity, boolean translucentBar,
      boolean isFakeStatusBar) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StatusBarMarshmallow.setTranslucent(activity, translucentBar, isFakeStatusBar);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      StatusBarLollipop.setTranslucent(activity, translucentBar, isFakeStatusBar);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      StatusBarKitKat.setTranslucent(activity, translucentBar, isFakeStatusBar);
    }
  }

  public static void setStatusBarColorAdaptive(Activity activity, int colorId) {
    int color = ContextCompat.getColor(activity, colorId);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Marshmallow and later show dark icons natively, so the color is used as is; KitKat through
      // Lollipop go through the vendor and translucency fallbacks.
      StatusBarMarshmallow.setStatusBarColor(activity, color);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      StatusBarKitKat.setStatusBarColorAdaptive(activity, color);
    }
  }

  static void setStatusBarPadding(Activity activity, int paddingTop) {
    ViewGroup contentView = (ViewGroup) (activity.getWindow()
        .findViewById(android.R.id.content));
    // Left, right and bottom padding are reset to 0, not kept.
    contentView.setPadding(0, paddingTop, 0, 0);
  }

  static boolean removeStatusBarView(Activity activity) {
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    // The tag must match the one set in addStatusBarView; only the first matching View is removed
    // per call.
    View fakeStatusBarView = decorView.findViewWithTag("statusBarView");
    if (fakeStatusBarView != null) {
      decorView.removeView(fakeStatusBarView);
      return true;
    }
    return false;
  }

  /**
   * No existing bar is removed here, so callers run subtractStatusBarMargin first to keep a single
   * fake bar.
   */
  static View addStatusBarView(Activity activity, int color, int statusBarHeight) {
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    View fakeStatusBarView = new View(activity);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        statusBarHeight);
    lp.gravity = Gravity.TOP;
    fakeStatusBarView.setLayoutParams(lp);
    fakeStatusBarView.setBackgroundColor(color);
    // 使用 tag 来判断虚拟状态栏 View。
    fakeStatusBarView.setTag("statusBarView");
    decorView.addView(fakeStatusBarView);
    return fakeStatusBarView;
  }

  public static int getStatusBarHeight(Context context) {
    int statusHeight = 0;
    int resourceId = context.getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the resource is absent, and the height then stays 0.
    if (resourceId > 0) {
      statusHeight = context.getResources().getDimensionPixelOffset(resourceId);
    }
    return statusHeight;
  }

  static void subtractStatusBarMargin(Activity activity, View contentView) {
    if (removeStatusBarView(activity)) {
      if (contentView != null) {
        int statusBarHeight = getStatusBarHeight(activity);
        // Precondition: the content child's layout params must be FrameLayout.LayoutParams, or
        // this cast throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Clamped at zero: a topMargin of 60 with a 72 px bar gives 0, not -12.
        lp.topMargin = Math.max(lp.topMargin - statusBarHeight, 0);
        contentView.setLayoutParams(lp);
        contentView.setTag(null);
      }
    }
  }
}
