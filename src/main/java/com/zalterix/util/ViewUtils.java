/*
 * Applies the Montserrat ExtraBold font from the app's assets, loading the file anew on every
 * call.
 */
package com.zalterix.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class ViewUtils {
    public static void setMontserratExtraBoldTypeface(TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(tv.getContext().getAssets(), "fonts/Montserrat-ExtraBold.ttf"));
    }
}
