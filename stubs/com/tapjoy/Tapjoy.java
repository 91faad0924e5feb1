/* Stand-in for the offer-wall SDK (not served here): connect (needs a key), user id, placements. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Tapjoy {
    static boolean connected;
    public static final List<String> shown = new ArrayList<>();

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        connected = !sdkKey.isEmpty();
        if (connected) listener.onConnectSuccess();
        else listener.onConnectFailure();
    }

    public static void setUserID(String uid, TJSetUserIDListener listener) {
        listener.onSetUserIDSuccess();
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void setActivity(Activity a) {
    }
}
