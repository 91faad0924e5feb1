/*
 * Callbacks from a PromptHelper to the screen; showPrompt hands over a Runnable that shows the
 * prompt.
 */
package com.zalterix.amino;

import com.zalterix.prompt.PromptHelper;

/** The screen that runs a chain of prompts. */
public interface PromptShowListener {
    void showPrompt(PromptHelper helper, Runnable show);

    void onNotBlocking(PromptHelper helper);
}
