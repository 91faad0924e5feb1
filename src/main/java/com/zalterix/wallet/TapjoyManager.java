/*
 * Wraps the Tapjoy SDK for an offer wall, keeping all state in static fields shared by every
 * caller. init connects once, or switches the SDK user when the signed-in account changes.
 * requestWall runs init and then loads the "EarnCoin" placement, reporting through a single
 * pending wallCallback that the shared listener fires when loading ends. Callbacks get
 * Boolean.TRUE on success or a message string on failure. openWall must follow a successful
 * requestWall, because it shows and then forgets the loaded placement.
 */
package com.zalterix.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.NVApplication;
import com.zalterix.app.NVContext;
import com.zalterix.util.Callback;
import com.zalterix.util.Utils;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyManager {
    static String userId;
    static boolean connected;
    static TJPlacement wall;
    static long wallTime;
    /**
     * Thirty minutes in milliseconds (30 * 60 * 1000 = 1,800,000). A ready placement older than
     * this is requested again.
     */
    static final long PLACEMENT_EXPIRE = 30 * 60 * 1000;
    /**
     * Only one caller waits at a time: a newer requestWall replaces it, and the listener clears it
     * after firing it once.
     */
    static Callback<Object> wallCallback;

    public static void init(final NVContext context, final Callback<Object> callback) {
        AccountService accountService = context.getService("account");
        final String uid = accountService.getUserId();
        final Context aContext = context.getContext().getApplicationContext();

        // A failed connect leaves connected false, so the next call tries to connect again.
        if (!connected) {
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", NVApplication.DEBUG);
            if (uid != null) {
                connectFlags.put("TJC_OPTION_USER_ID", uid);
            }

            Tapjoy.connect(aContext, aContext.getString(R.string.tapjoy_sdk_key), connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    connected = true;
                    userId = uid;
                    if (callback != null) {
                        callback.call(true);
                    }
                }

                @Override
                public void onConnectFailure() {
                    if (callback != null) {
                        callback.call(aContext.getString(R.string.wallet_fail_to_request_ads));
                    }
                }
            });
        } else if (!Utils.isEquals(userId, uid)) {
            wall = null;
            Tapjoy.setUserID(uid, new TJSetUserIDListener() {
                @Override
                public void onSetUserIDSuccess() {
                    userId = uid;
                    if (callback != null) {
                        callback.call(true);
                    }
                }

                @Override
                public void onSetUserIDFailure(String s) {
                    if (callback != null) {
                        callback.call(s);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.call(true);
            }
        }
    }

    /**
     * One listener serves every placement, and its wall == tjPlacement checks ignore events from a
     * placement that has since been replaced or dropped.
     */
    static TJPlacementListener listener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // with no content to offer, onContentReady never comes
            if (wall == tjPlacement && !tjPlacement.isContentAvailable()) {
                wall = null;
                if (wallCallback != null) {
                    wallCallback.call(NVApplication.instance().getString(R.string.wallet_fail_to_request_ads));
                    wallCallback = null;
                }
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            if (wall == tjPlacement) {
                wall = null;
                if (wallCallback != null) {
                    wallCallback.call(tjError.message);
                    wallCallback = null;
                }
            }
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            if (wall == tjPlacement) {
                // Load time read by the expiry check in requestWall.
                wallTime = SystemClock.elapsedRealtime();
                if (wallCallback != null) {
                    wallCallback.call(true);
                    wallCallback = null;
                }
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {

        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {

        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

        }
    };

    public static void requestWall(final NVContext context, final Callback<Object> callback) {
        TapjoyManager.init(context, new Callback<Object>() {
            @Override
            public void call(Object o) {
                // The identity check works because callback.call(true) autoboxes to the cached
                // Boolean.TRUE. Any string result falls through to the failure branch.
                if (o == Boolean.TRUE) {
                    wallCallback = callback;
                    // drop a loaded placement that has gone stale
                    if (wall != null && wall.isContentReady() &&
                            wallTime + PLACEMENT_EXPIRE < SystemClock.elapsedRealtime())
                    {
                        // For example, a placement ready at elapsed time 1,000,000 ms is dropped
                        // once the clock passes 2,800,000.
                        wall = null;
                        wallTime = 0;
                    }

                    if (wall == null) {
                        wall = Tapjoy.getPlacement("EarnCoin", listener);
                        wall.requestContent();
                    } else {
                        // A placement that is still loading gets no call here; the listener
                        // answers the newly stored wallCallback when the load ends.
                        if (wall.isContentReady()) {
                            wallCallback = null;
                            if (callback != null) {
                                callback.call(true);
                            }
                        }
                    }
                } else {
                    wallCallback = null;
                    if (callback != null) {
                        callback.call(o);
                    }
                }
            }
        });
    }

    public static void abortWall(Callback<Object> callback) {
        // The match is by identity, so a caller abandoning an old request cannot clear the
        // callback of a newer one.
        if (wallCallback == callback)
            wallCallback = null;
    }

    public static void openWall(NVContext context) {
        // The context must be an Activity, because it is cast and handed to the SDK before the
        // wall is shown.
        Tapjoy.setActivity((Activity) context.getContext());
        wall.showContent();
        // Clearing here makes the next requestWall load a fresh placement.
        wall = null;
        wallTime = 0;
    }
}
