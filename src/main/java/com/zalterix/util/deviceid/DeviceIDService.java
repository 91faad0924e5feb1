/*
 * Keeps the id under key "id" in private "deviceid" preferences, so later calls and launches
 * return the same value.
 */
package com.zalterix.util.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id, made once and kept. */
public class DeviceIDService {
    private final SharedPreferences prefs;

    public DeviceIDService(Context context) {
        prefs = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        // apply updates the in-memory preferences at once, so the next line already reads the new
        // id.
        if (!prefs.contains("id")) prefs.edit().putString("id", UUID.randomUUID().toString()).apply();
        return prefs.getString("id", null);
    }
}
