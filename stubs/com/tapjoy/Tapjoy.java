/*
 * Stand-in for the offer-wall SDK (not served by any registry): connect, user id, placements.
 * Connecting needs an SDK key; answers reach the listeners on the main thread. Placements shown
 * are recorded in order in `shown`.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Tapjoy {
    /** How long a placement's content takes to load. */
    public static final long LOAD_MS = 500;
    static final Handler handler = new Handler(Looper.getMainLooper());
    static boolean connected;
    static String userId;
    static Activity activity;
    public static final List<String> shown = new ArrayList<>();

    public static void connect(Context context, final String sdkKey, final Hashtable<String, ?> flags, final TJConnectListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey == null || sdkKey.isEmpty()) {
                    listener.onConnectFailure();
                    return;
                }
                connected = true;
                userId = (String) flags.get("TJC_OPTION_USER_ID");
                listener.onConnectSuccess();
            }
        });
    }

    public static void setUserID(final String uid, final TJSetUserIDListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onSetUserIDFailure("SDK not connected");
                    return;
                }
                userId = uid;
                listener.onSetUserIDSuccess();
            }
        });
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}
