package com.zalterix.util.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made on first use and kept in preferences. */
public class DeviceIDService {
    private final SharedPreferences prefs;

    public DeviceIDService(Context context) {
        prefs = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
