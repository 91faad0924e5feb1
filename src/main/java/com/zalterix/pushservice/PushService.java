package com.zalterix.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Hands push payloads to the listeners that are registered. */
public class PushService {
    public interface PushListener {
        void onPushPayload(PushPayload payload);

        /** true = this listener handles it, so no notification is shown for it. */
        boolean onInterceptNotification(PushPayload payload);
    }

    private final List<PushListener> listeners = new ArrayList<>();

    public PushService(Context context) {
    }

    public void addPushListener(PushListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removePushListener(PushListener l) {
        listeners.remove(l);
    }

    /**
     * Asks every listener whether it intercepts the notification, then gives each the payload.
     * Returns whether one intercepted it (a notification is due only when none did).
     */
    public boolean deliver(PushPayload payload) {
        List<PushListener> copy = new ArrayList<>(listeners);
        boolean intercepted = false;
        for (PushListener l : copy) {
            intercepted |= l.onInterceptNotification(payload);
        }
        for (PushListener l : copy) {
            l.onPushPayload(payload);
        }
        return intercepted;
    }
}
