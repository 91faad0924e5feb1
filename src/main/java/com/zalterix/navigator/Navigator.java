/*
 * Turns an intent into an in-app one when an activity of this package can handle it, and otherwise
 * returns it unchanged.
 */
package com.zalterix.navigator;

import android.content.Context;
import android.content.Intent;

/** Keeps an intent inside the app when one of its activities handles it. */
public class Navigator {
    private final Context context;

    public Navigator(Context context) {
        this.context = context;
    }

    public Intent intentMapping(Intent intent) {
        // Works on a copy, so the caller's intent comes back untouched when no internal activity
        // matches.
        Intent internal = new Intent(intent).setPackage(context.getPackageName());
        return context.getPackageManager().queryIntentActivities(internal, 0).isEmpty() ? intent : internal;
    }
}
