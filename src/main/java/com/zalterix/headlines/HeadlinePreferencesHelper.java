package com.zalterix.headlines;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalterix.app.NVContext;

/** Remembers the newest headline's time and when the feed was last checked (milliseconds). */
public class HeadlinePreferencesHelper {
    private final SharedPreferences prefs;

    public HeadlinePreferencesHelper(NVContext context) {
        prefs = context.getContext().getSharedPreferences("headlines", Context.MODE_PRIVATE);
    }

    public void saveLastHeadLineTime(long time) {
        prefs.edit().putLong("lastHeadlineTime", time).apply();
    }

    public long getLastHeadLineTime() {
        return prefs.getLong("lastHeadlineTime", 0);
    }

    public void saveLastCheckTime(long time) {
        prefs.edit().putLong("lastCheckTime", time).apply();
    }

    public long getLastCheckTime() {
        return prefs.getLong("lastCheckTime", 0);
    }
}
