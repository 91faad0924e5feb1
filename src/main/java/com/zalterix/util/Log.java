/*
 * Forwards to Android's log at info, warning and error level; the Throwable overload always uses
 * the "zalterix" tag and logs the stack trace.
 */
package com.zalterix.util;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        android.util.Log.e("zalterix", msg, t);
    }
}
