package com.norvarel.cydarex.plugin.framework;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.norvarel.cydarex.plugin.utils.Reflector;

public class BundleBinders {
  
  /**
   * Returns null when the bundle is null, otherwise the binder stored under key.
   */
  public static IBinder getBinder(Bundle data, String key) {
    if (null == data) {
      return null ;
    }
    if (Build.VERSION.SDK_INT >= 18) {
      return data.getBinder(key) ;
    } else {
      // Bundle.getBinder is not public before API 18, fall back to the hidden getIBinder
      return (IBinder) Reflector.QuietReflector.with(data).method("getIBinder", String.class).call(key);
    }
  }
}
