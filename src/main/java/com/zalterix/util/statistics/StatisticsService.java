/*
 * Each param call writes one separate log line prefixed with the event name, so an event given
 * three params yields three lines; the shown code only logs.
 */
package com.zalterix.util.statistics;

import android.content.Context;

import com.zalterix.util.Log;

/** Records usage events and revenue as log lines. */
public class StatisticsService {
    public StatisticsService(Context context) {}

    public Event event(String name) {
        return new Event(name);
    }

    public void revenue(String sku, double amount) {
        // Logs an event named "revenue" with the SKU as key, e.g. "revenue coins_100=0.99".
        event("revenue").param(sku, amount);
    }

    public static class Event {
        private final String name;

        Event(String name) {
            this.name = name;
        }

        public Event param(String key, Object value) {
            Log.i("statistics", name + " " + key + "=" + value);
            return this;
        }

        public Event source(String source) {
            return param("source", source);
        }

        public Event userPropInc(String prop) {
            return param("userPropInc", prop);
        }
    }
}
