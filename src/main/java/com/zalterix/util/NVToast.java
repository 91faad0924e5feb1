/*
 * Creates an Android Toast; the caller still has to call show on it.
 */
package com.zalterix.util;

import android.content.Context;
import android.widget.Toast;

public class NVToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
