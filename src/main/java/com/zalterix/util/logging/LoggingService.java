/*
 * Keeps every event in memory for the service's lifetime and returns that same list from events.
 */
package com.zalterix.util.logging;

import android.content.Context;

import com.zalterix.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Records events as "Name key=value ..." log lines and list entries. */
public class LoggingService {
    private final List<String> events = new ArrayList<>();

    public LoggingService(Context context) {}

    public void logEvent(String event, Object... keyValues) {
        // Appends keys and values in pairs; an odd trailing key is dropped, e.g. ("Open", "id", 7,
        // "x") gives "Open id=7".
        for (int i = 0; i + 1 < keyValues.length; i += 2) event += " " + keyValues[i] + "=" + keyValues[i + 1];
        events.add(event);
        Log.i("logging", event);
    }

    public List<String> events() {
        return events;
    }
}
