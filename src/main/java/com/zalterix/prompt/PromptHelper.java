/*
 * Base for one prompt in a chain that a PromptShowListener runs for the current community.
 * Subclasses implement doTryShow and call dispatchShowPromptRunnable to ask the listener to run
 * their show step, or whenNotBlocking to let the chain move on. The community id and preferences
 * are fixed at construction, so a helper belongs to the community that was current when it was
 * made.
 */
package com.zalterix.prompt;

import android.content.SharedPreferences;

import com.zalterix.account.AccountService;
import com.zalterix.amino.PromptShowListener;
import com.zalterix.app.NVContext;
import com.zalterix.config.ConfigService;

/** One prompt of a screen's chain, for the current community. */
public abstract class PromptHelper {
    protected final NVContext nvContext;
    protected final int communityId;
    protected final SharedPreferences prefs;
    protected final AccountService account;
    final PromptShowListener promptShowListener;
    final boolean userPrefs;

    public PromptHelper(NVContext nvContext, PromptShowListener promptShowListener) {
        this(nvContext, promptShowListener, true);
    }

    /** userPrefs false keeps the state in the app's "prompt" prefs, keys naming the user. */
    public PromptHelper(NVContext nvContext, PromptShowListener promptShowListener, boolean userPrefs) {
        this.nvContext = nvContext;
        this.promptShowListener = promptShowListener;
        this.userPrefs = userPrefs;
        account = nvContext.getService("account");
        communityId = ((ConfigService) nvContext.getService("config")).getCommunityId();
        // Per-user mode uses the account's own preferences; otherwise all users share the "prompt"
        // file, so keys must carry the user id.
        prefs = userPrefs ? account.getPrefs() : nvContext.getContext().getSharedPreferences("prompt", 0);
    }

    public void tryShow() {
        doTryShow();
    }

    protected String getPromptKeySuffix() {
        // E.g. user "u1" in community 7 gives "_u1_7" with shared prefs and "_7" with per-user
        // prefs.
        return (userPrefs ? "" : "_" + account.getUserId()) + "_" + communityId;
    }

    protected void whenNotBlocking() {
        promptShowListener.onNotBlocking(this);
    }

    /**
     * The listener decides whether show runs; SemiActivity runs it only for its latest tag prompt
     * while resumed.
     */
    protected void dispatchShowPromptRunnable(Runnable show) {
        promptShowListener.showPrompt(this, show);
    }

    public abstract void doTryShow();

    public abstract void onPostShow();
}
