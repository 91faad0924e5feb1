package com.zalterix.navigator;

import android.content.Context;
import android.content.Intent;

/** Maps links to the app's own screens. */
public class Navigator {
    private final Context context;

    public Navigator(Context context) {
        this.context = context;
    }

    /**
     * The intent kept inside the app when one of the app's activities handles it; otherwise the
     * intent as given (an http link stays a VIEW intent for whatever opens it).
     */
    public Intent intentMapping(Intent intent) {
        Intent internal = new Intent(intent).setPackage(context.getPackageName());
        if (!context.getPackageManager().queryIntentActivities(internal, 0).isEmpty()) {
            return internal;
        }
        return intent;
    }
}
