package com.zalterix.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class ViewUtils {
    static Typeface montserratExtraBold;

    public static void setMontserratExtraBoldTypeface(TextView tv) {
        if (montserratExtraBold == null) {
            montserratExtraBold = Typeface.createFromAsset(tv.getContext().getAssets(), "fonts/Montserrat-ExtraBold.ttf");
        }
        tv.setTypeface(montserratExtraBold);
    }
}
