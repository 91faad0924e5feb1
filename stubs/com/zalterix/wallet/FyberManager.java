/* Stand-in for the video-ad service (not served by any registry): a video loads in 500 ms for a
 * signed-in user (else an error message); openVideo plays it in the service's player screen. */
package com.zalterix.wallet;

import android.content.Intent;

import com.fyber.VideoPlayerActivity;
import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.util.Callback;
import com.zalterix.util.Utils;

public class FyberManager {
    public static void requestVideo(NVContext context, final Callback<Object> callback) {
        final Object answer = ((AccountService) context.getService("account")).hasAccount() ? Boolean.TRUE : context.getContext().getString(R.string.wallet_fail_to_request_ads);
        Utils.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.call(answer);
            }
        }, 500);
    }

    public static void openVideo(NVContext context) {
        context.startActivity(new Intent(context.getContext(), VideoPlayerActivity.class));
    }
}
