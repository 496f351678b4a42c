/*
 * Process-wide singleton around one KeyValueStore. init must run before any getter or setter,
 * because every accessor uses the store directly and would throw NullPointerException while it is
 * still null. The put methods return this so writes can be chained, e.g. putString(a,
 * x).putBoolean(b, true).
 */
package com.selbevia.midunovel.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selbevia.midunovel.common.framework.storage.KeyValueStore;
import com.selbevia.midunovel.common.framework.storage.PrefsFactory;

@SuppressLint("ApplySharedPref")
public class PrefsManager {

  private static final PrefsManager sInstance = new PrefsManager();
  private KeyValueStore mPrefs;

  public static PrefsManager getInstance() {
    return sInstance;
  }

  /**
   * Only the first call creates the store; later calls with another name keep the store made
   * first.
   */
  public void init(Context context, String name, int mode) {
    if (mPrefs == null) {
      mPrefs = PrefsFactory.create(context, name);
    }
  }

  private PrefsManager() {
  }

  public boolean getBoolean(String prefName, boolean def) {
    return mPrefs.getBoolean(prefName, def);
  }

  public String getString(String prefName, String def) {
    return mPrefs.getString(prefName, def);
  }

  public PrefsManager putString(String prefName, String value) {
    mPrefs.putString(prefName, value);
    return this;
  }

  public PrefsManager putLong(String prefName, long value) {
    mPrefs.putLong(prefName, value);
    return this;
  }

  public PrefsManager putBoolean(String prefName, boolean value) {
    mPrefs.putBoolean(prefName, value);
    return this;
  }

  public void putObject(String prefName, Object object) {
    mPrefs.putObject(prefName, object);
  }

  public <T> T getObject(String prefName, Class<T> clazz) {
    return mPrefs.getObject(prefName, clazz);
  }
}
