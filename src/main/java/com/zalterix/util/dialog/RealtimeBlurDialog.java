package com.zalterix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalterix.widget.RealtimeBlurView;

/** A full-screen dialog whose content lies over a blur of what is behind it. */
public class RealtimeBlurDialog extends Dialog {
    final FrameLayout root;
    final RealtimeBlurView blurView;

    public RealtimeBlurDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        root = new FrameLayout(getContext());
        blurView = new RealtimeBlurView(getContext());
        root.addView(blurView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(root);
    }

    public RealtimeBlurView getRealtimeBlurView() {
        return blurView;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, root, false));
    }

    /** Puts the view over the blur, in place of earlier content. */
    @Override
    public void setContentView(View view) {
        root.removeViews(1, root.getChildCount() - 1);
        root.addView(view);
    }
}
