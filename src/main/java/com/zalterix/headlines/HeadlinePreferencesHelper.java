/*
 * Writes two millisecond times to the private "headlines" preferences; each save uses apply, so a
 * read straight after sees the new value while the disk write happens in the background.
 */
package com.zalterix.headlines;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalterix.app.NVContext;

/** Keeps the newest headline's time and the last check time (ms) in prefs "headlines". */
public class HeadlinePreferencesHelper {
    private final SharedPreferences prefs;

    public HeadlinePreferencesHelper(NVContext context) {
        prefs = context.getContext().getSharedPreferences("headlines", Context.MODE_PRIVATE);
    }

    public void saveLastHeadLineTime(long time) {
        prefs.edit().putLong("lastHeadlineTime", time).apply();
    }

    public void saveLastCheckTime(long time) {
        prefs.edit().putLong("lastCheckTime", time).apply();
    }
}
