/*
 * Holds push listeners and hands each payload to all of them, reporting whether any of them
 * intercepted its notification.
 */
package com.zalterix.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushService {
    public interface PushListener {
        void onPushPayload(PushPayload payload);

        boolean onInterceptNotification(PushPayload payload);
    }

    private final List<PushListener> listeners = new ArrayList<>();

    public PushService(Context context) {}

    public void addPushListener(PushListener l) {
        listeners.add(l);
    }

    public void removePushListener(PushListener l) {
        listeners.remove(l);
    }

    /** true = a listener intercepted the notification. */
    public boolean deliver(PushPayload payload) {
        boolean intercepted = false;
        // Iterates over a copy, so listeners may add or remove themselves during delivery.
        for (PushListener l : new ArrayList<>(listeners)) {
            // Using |= still calls every listener, so one interception does not stop later
            // listeners from seeing the payload.
            intercepted |= l.onInterceptNotification(payload);
            l.onPushPayload(payload);
        }
        return intercepted;
    }
}
