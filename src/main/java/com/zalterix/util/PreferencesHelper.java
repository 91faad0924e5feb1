/*
 * Reads the saved master theme colour from the app's default shared preferences, returning 0 when
 * none was ever stored.
 */
package com.zalterix.util;

import android.preference.PreferenceManager;

import com.zalterix.app.NVContext;

public class PreferencesHelper {
    final NVContext context;

    public PreferencesHelper(NVContext context) {
        this.context = context;
    }

    public int getMasterThemeColor() {
        return PreferenceManager.getDefaultSharedPreferences(context.getContext()).getInt("masterThemeColor", 0);
    }
}
