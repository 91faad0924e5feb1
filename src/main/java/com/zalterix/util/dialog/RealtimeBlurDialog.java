/*
 * Uses a translucent full-screen theme so the blur view, added first at match-parent size (-1),
 * covers the whole screen.
 */
package com.zalterix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import com.zalterix.widget.RealtimeBlurView;

/** A full-screen dialog whose content lies over a blur of what is behind it. */
public class RealtimeBlurDialog extends Dialog {
    final FrameLayout root;

    public RealtimeBlurDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        root = new FrameLayout(context);
        root.addView(new RealtimeBlurView(context), -1, -1);
        super.setContentView(root);
    }

    public RealtimeBlurView getRealtimeBlurView() {
        return (RealtimeBlurView) root.getChildAt(0);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates into root instead of replacing it, so the layout sits above the blur view and
        // getRealtimeBlurView's child 0 stays valid.
        getLayoutInflater().inflate(layoutResID, root);
    }
}
