/*
 * Opens the standalone recommendation keyword screen once for a signed-in user, and records in
 * prefs that it was shown, under a key with the prompt's suffix.
 */
package com.zalterix.prompt;

import android.content.Intent;
import android.content.SharedPreferences;

import com.zalterix.amino.PromptShowListener;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVContext;
import com.zalterix.onboarding.RecommendationKeywordFragment;

public class RecommendationKeywordPromptHelper extends PromptHelper {
    public static final String KEY_SHOWN = "standalone_recommendation_shown";

    public RecommendationKeywordPromptHelper(NVContext nvContext, PromptShowListener promptShowListener) {
        super(nvContext, promptShowListener, false);
    }

    @Override
    public void doTryShow() {
        if (!account.hasAccount()) {
            whenNotBlocking();
            return;
        }
        boolean shown = prefs.getBoolean(KEY_SHOWN + getPromptKeySuffix(), false);
        if (!shown) {
            // fall back to the per-community flag kept in the account prefs
            SharedPreferences accountPrefs = account.getPrefs();
            // An older flag in the account prefs, keyed by community id, also counts as shown; it
            // is copied into prefs so later checks need only the first lookup.
            shown = accountPrefs.getBoolean("standalone_recommendation_shown_" + communityId, false);
            if (shown) prefs.edit().putBoolean(KEY_SHOWN + getPromptKeySuffix(), true).apply();
        }
        if (shown) {
            whenNotBlocking();
            return;
        }
        Intent intent = FragmentWrapperActivity.intent(RecommendationKeywordFragment.class);
        nvContext.startActivity(intent);
        // The screen is marked shown right after the activity starts, not through
        // dispatchShowPromptRunnable.
        onPostShow();
    }

    @Override
    public void onPostShow() {
        // Without an account nothing is recorded.
        if (!account.hasAccount()) return;
        prefs.edit().putBoolean(KEY_SHOWN + getPromptKeySuffix(), true).apply();
    }
}
