/*
 * Formats the current local date as yyyy-MM-dd, with US digits whatever the device locale.
 */
package com.zalterix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    public static String todayString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
