package com.zalterix.util.statistics;

import android.content.Context;

import com.zalterix.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records usage events and revenue: each event is one entry of the list (kept up to date as its
 * source, params and user property increments are added) and a log line (there is no analytics
 * server).
 */
public class StatisticsService {
    private final List<String> events = new ArrayList<>();

    public StatisticsService(Context context) {
    }

    public Event event(String name) {
        return new Event(name);
    }

    public void revenue(String sku, double amount) {
        events.add("revenue " + sku + "=" + amount);
        Log.i("statistics", "revenue " + sku + "=" + amount);
    }

    public List<String> events() {
        return events;
    }

    public class Event {
        private final StringBuilder text;
        private final int index;

        Event(String name) {
            text = new StringBuilder(name);
            index = events.size();
            events.add(name);
            Log.i("statistics", name);
        }

        private Event add(String key, Object value) {
            text.append(' ').append(key).append('=').append(value);
            events.set(index, text.toString());
            Log.i("statistics", text.toString());
            return this;
        }

        public Event source(String source) {
            return add("source", source);
        }

        public Event param(String key, Object value) {
            return add(key, value);
        }

        public Event userPropInc(String prop) {
            return add("userPropInc", prop);
        }
    }
}
