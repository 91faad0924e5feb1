/*
 * Static helpers for posting work to the main thread, converting dp to pixels, reading the status
 * bar height, detecting a right-to-left locale and null-tolerant equality.
 */
package com.zalterix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class Utils {
    /**
     * Bound to the main looper, so anything posted through post or postDelayed runs on the UI
     * thread whichever thread calls it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density, e.g. 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isStringEquals(String a, String b) {
        return isEquals(a, b);
    }

    public static boolean isEqualsNotNull(Object a, Object b) {
        // Unlike isEquals, two nulls count as unequal here.
        return a != null && a.equals(b);
    }
}
