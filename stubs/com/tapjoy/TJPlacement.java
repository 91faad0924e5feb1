/* Stand-in for the offer-wall SDK's placement (not served here): content loads in 500 ms when
 * connected and shows in the SDK's content screen. */
package com.tapjoy;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    final String name;
    final TJPlacementListener listener;
    boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = Tapjoy.connected;
                if (ready) {
                    listener.onRequestSuccess(TJPlacement.this);
                    listener.onContentReady(TJPlacement.this);
                } else listener.onRequestFailure(TJPlacement.this, new TJError("SDK not connected"));
            }
        }, 500);
    }

    public boolean isContentReady() {
        return ready;
    }

    public boolean isContentAvailable() {
        return ready;
    }

    /**
     * onContentDismiss is never called here, unlike Tapjoy, which reports it once the content
     * closes.
     */
    public void showContent() {
        if (ready) {
            Tapjoy.activity.startActivity(new Intent(Tapjoy.activity, TJAdUnitActivity.class));
            listener.onContentShow(this);
        }
        ready = false;
    }
}
