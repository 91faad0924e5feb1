package com.zalterix.util.logging;

import android.content.Context;

import com.zalterix.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records events as "Name key=value ...": a log line each, and the list of them (there is no
 * logging server).
 */
public class LoggingService {
    private final List<String> events = new ArrayList<>();

    public LoggingService(Context context) {
    }

    public void logEvent(String event, Object... keyValues) {
        StringBuilder sb = new StringBuilder(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        events.add(sb.toString());
        Log.i("logging", sb.toString());
    }

    public List<String> events() {
        return events;
    }
}
