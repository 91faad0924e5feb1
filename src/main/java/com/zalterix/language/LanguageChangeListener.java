/*
 * Callbacks that receive a language code when the language changes.
 */
package com.zalterix.language;

public interface LanguageChangeListener {
    void onLanguageChanged(String languageCode);

    void onExplorerReturnLanguageChange(String languageCode);
}
