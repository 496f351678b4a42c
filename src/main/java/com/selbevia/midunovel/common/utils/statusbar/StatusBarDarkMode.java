/*
 * Switches the status bar to dark icons on two vendor systems by reaching hidden window APIs
 * through reflection. Each method first checks Build.MANUFACTURER and returns true only when all
 * its reflective calls succeeded. It returns false on any other device or after any exception, so
 * callers can fall back to another method.
 */
package com.selbevia.midunovel.common.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarDarkMode {

  public static boolean setMiuiDarkMode(Activity activity, boolean darkMode) {
    boolean miuiStatusBarDarkModelSet = false;
    if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
      try {
        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Window window = activity.getWindow();
        // Before the vendor flag is touched, the window is made to draw its own bar background
        // without the translucent flag and to request light-status-bar mode, whatever darkMode is.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Class<? extends Window> windowClass = activity.getWindow().getClass();
        int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            .getInt(layoutParams);
        Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
        // setExtraFlags takes a value and a mask; using the flag as the mask means only that bit
        // is set or cleared, and other extra flags stay as they were.
        setExtraFlags
            .invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);// 设置或清除状态栏深色模式标识
        miuiStatusBarDarkModelSet = true;
      } catch (Exception e) {
        miuiStatusBarDarkModelSet = false;
      }
    }
    return miuiStatusBarDarkModelSet;
  }

  public static boolean setMeizuDarkMode(Activity activity, boolean darkMode) {
    boolean meizuStatusBarDarkModelSet = false;
    if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
      try {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        Field darkFlag = WindowManager.LayoutParams.class
            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        // The bit is a static constant, read with a null target, while the flags word belongs to
        // this window's attributes object.
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        if (darkMode) {
          value |= bit;
        } else {
          value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
        // Editing the field alone does not reach the window; setAttributes pushes the changed
        // attributes back.
        activity.getWindow().setAttributes(lp);
        meizuStatusBarDarkModelSet = true;
      } catch (Exception e) {
        meizuStatusBarDarkModelSet = false;
      }
    }
    return meizuStatusBarDarkModelSet;
  }
}
