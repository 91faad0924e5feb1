/*
 * Stand-in for the offer-wall SDK's placement (the SDK is not served by any registry). A request
 * loads the placement's content when the SDK is connected, taking Tapjoy.LOAD_MS as over a
 * network; showing it records the placement in Tapjoy.shown. Every answer reaches the listener
 * on the main thread.
 */
package com.tapjoy;

public class TJPlacement {
    final String name;
    final TJPlacementListener listener;
    boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        Tapjoy.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.connected) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(-1, "SDK not connected"));
                    return;
                }
                listener.onRequestSuccess(TJPlacement.this);
                ready = true;
                listener.onContentReady(TJPlacement.this);
            }
        }, Tapjoy.LOAD_MS);
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) return;
        ready = false;
        Tapjoy.shown.add(name);
        Tapjoy.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
            }
        });
    }
}
