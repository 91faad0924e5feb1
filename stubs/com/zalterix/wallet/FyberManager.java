/*
 * Stand-in for the app's video-ad service (its SDK is not served by any registry). requestVideo
 * loads a video for the signed-in user, taking LOAD_MS as over a network, and answers Boolean.TRUE,
 * or an error message when no user is signed in; openVideo plays the loaded video, counted in
 * `played`. Answers come on the main thread.
 */
package com.zalterix.wallet;

import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.util.Callback;
import com.zalterix.util.Utils;

public class FyberManager {
    /** How long loading a video takes. */
    public static final long LOAD_MS = 500;
    static boolean loaded;
    public static int played;

    public static void requestVideo(NVContext context, final Callback<Object> callback) {
        final boolean signedIn = ((AccountService) context.getService("account")).getUserId() != null;
        final String error = context.getContext().getString(R.string.wallet_fail_to_request_ads);
        Utils.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = signedIn;
                callback.call(signedIn ? Boolean.TRUE : error);
            }
        }, LOAD_MS);
    }

    public static void openVideo(NVContext context) {
        if (loaded) {
            loaded = false;
            played++;
        }
    }
}
