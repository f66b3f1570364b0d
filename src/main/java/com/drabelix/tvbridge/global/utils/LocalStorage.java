/*
 * Stores strings in the app's private SharedPreferences file. Reads return null for absent keys.
 * Writes and removals use apply, so changes are visible to reads at once while the disk write
 * happens in the background.
 */
package com.drabelix.tvbridge.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

  private static final String SHARED_PREFERENCES = "com.drabelix.tvbridge";

  private final SharedPreferences preferences;

  public LocalStorage(Context context) {
    // The application context is used, so this object does not hold on to a caller such as an
    // Activity.
    preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
  }

  public String getFromLocalStorage(String key) {
    return preferences.getString(key, null);
  }

  public void removeFromLocalStorage(String key) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(key);
    editor.apply();
  }

  public void saveCookieJson(String cookieName, String cookieValue) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(cookieName, cookieValue);
    editor.apply();
  }
}
