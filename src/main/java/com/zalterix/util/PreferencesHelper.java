package com.zalterix.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalterix.app.NVContext;

/** App-wide settings kept in the default shared preferences. */
public class PreferencesHelper {
    final SharedPreferences prefs;

    public PreferencesHelper(NVContext context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getContext());
    }

    /** 0 when none was stored. */
    public int getMasterThemeColor() {
        return prefs.getInt("masterThemeColor", 0);
    }

    public void setMasterThemeColor(int color) {
        prefs.edit().putInt("masterThemeColor", color).apply();
    }
}
