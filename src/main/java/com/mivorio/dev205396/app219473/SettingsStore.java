/*
 * Gives all callers one settings object over the default shared preferences, built on the first
 * request.
 */
package com.mivorio.dev205396.app219473;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store, one per app, over the app's default SharedPreferences.
 */
public final class SettingsStore {
  private static SettingsStore instance;
  final SharedPreferences preferences;

  private SettingsStore(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Being synchronized stops two threads from each building an instance.
   */
  public static synchronized SettingsStore getInstance(Context context) {
    if (instance == null) {
      // Built from the application context, whichever caller asks first.
      instance = new SettingsStore(context.getApplicationContext());
    }
    return instance;
  }
}
