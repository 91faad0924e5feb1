package com.zalterix.prompt;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalterix.account.AccountService;
import com.zalterix.amino.PromptShowListener;
import com.zalterix.app.NVContext;
import com.zalterix.config.ConfigService;

/**
 * One prompt of a screen's chain, for the current community. tryShow runs doTryShow, which either
 * shows the prompt (through dispatchShowPromptRunnable) or calls whenNotBlocking.
 */
public abstract class PromptHelper {
    protected final NVContext nvContext;
    protected final int communityId;
    protected final SharedPreferences prefs;
    protected final AccountService account;
    protected final PromptShowListener promptShowListener;
    private final boolean userPrefs;

    public PromptHelper(NVContext nvContext, PromptShowListener promptShowListener) {
        this(nvContext, promptShowListener, true);
    }

    /**
     * userPrefs true keeps the prompt's state in the signed-in user's prefs (AccountService); false
     * keeps it in the app's "prompt" prefs, whose keys then name the user through getPromptKeySuffix.
     */
    public PromptHelper(NVContext nvContext, PromptShowListener promptShowListener, boolean userPrefs) {
        this.nvContext = nvContext;
        this.promptShowListener = promptShowListener;
        this.userPrefs = userPrefs;
        account = nvContext.getService("account");
        communityId = ((ConfigService) nvContext.getService("config")).getCommunityId();
        prefs = userPrefs ? account.getPrefs()
                : nvContext.getContext().getSharedPreferences("prompt", Context.MODE_PRIVATE);
    }

    public void tryShow() {
        doTryShow();
    }

    /** "_{communityId}" in the user's prefs, "_{uid}_{communityId}" in the app's. */
    protected String getPromptKeySuffix() {
        return (userPrefs ? "" : "_" + account.getUserId()) + "_" + communityId;
    }

    /** Releases the chain: the next prompt may run. */
    protected void whenNotBlocking() {
        promptShowListener.onNotBlocking(this);
    }

    protected void dispatchShowPromptRunnable(Runnable show) {
        promptShowListener.showPrompt(this, show);
    }

    public abstract void doTryShow();

    public abstract void onPostShow();
}
