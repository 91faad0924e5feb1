package com.zalterix.amino;

import com.zalterix.prompt.PromptHelper;

/**
 * The screen that runs a chain of prompts. It shows a prompt when it still can, and lets the next
 * prompt of the chain run when one does not block.
 */
public interface PromptShowListener {
    /** The helper is ready to show its prompt; the listener runs show unless the screen went away. */
    void showPrompt(PromptHelper helper, Runnable show);

    /** The helper shows nothing, so the next prompt may run. */
    void onNotBlocking(PromptHelper helper);
}
