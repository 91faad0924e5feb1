/*
 * Reports the device's default locale language code; the context is ignored.
 */
package com.zalterix.language;

import android.content.Context;

import java.util.Locale;

public class LanguageManager {
    public LanguageManager(Context context) {}

    public String getLocalCode() {
        return Locale.getDefault().getLanguage();
    }
}
