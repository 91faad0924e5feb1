/* Stand-in for the offer-wall SDK (not served here): connect (needs a key), user id, placements. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    static boolean connected;
    static Activity activity;

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        // Answers at once from the key alone, unlike Tapjoy, which connects asynchronously through
        // its servers.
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
        activity = a;
    }
}
