/*
 * Stores the preferred content language code in the private "language" preferences, falling back
 * to the device locale's language until one is set.
 */
package com.zalterix.language;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The user's content language; a change tells the listeners. */
public class LanguageService {
    private final SharedPreferences prefs;
    private final List<LanguageChangeListener> listeners = new ArrayList<>();

    public LanguageService(Context context) {
        prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
    }

    public String getPrefLanguageCode() {
        return prefs.getString("prefLanguage", Locale.getDefault().getLanguage());
    }

    public void setPrefLanguageCode(String code) {
        prefs.edit().putString("prefLanguage", code).apply();
        // Listeners are called synchronously, in registration order, after the new code is saved;
        // only onLanguageChanged is called here.
        for (LanguageChangeListener l : listeners) l.onLanguageChanged(code);
    }

    /**
     * The same listener added twice is called twice, and each unregister removes one entry.
     */
    public void registerLanguageChangeListener(LanguageChangeListener l) {
        listeners.add(l);
    }

    public void unRegisterLanguageChangeListener(LanguageChangeListener l) {
        listeners.remove(l);
    }
}
