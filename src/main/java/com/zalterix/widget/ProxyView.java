/*
 * Puts its ProxyViewHost inside itself while attached to a window, calling the host's onAttach and
 * onDetach to match.
 */
package com.zalterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Placeholder in a layout: while attached it shows its ProxyViewHost inside itself. */
public class ProxyView extends FrameLayout {
    private ProxyViewHost host;

    public ProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Setting it again re-attaches it (the host shows fresh data). */
    public void setHost(ProxyViewHost host) {
        this.host = host;
        if (isAttachedToWindow()) attachHost();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachHost();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Called before super, so the host is told while this view is still attached.
        host.onDetach(this);
        super.onDetachedFromWindow();
    }

    private void attachHost() {
        // A host that already has a parent, such as this view after a re-attach, is not added
        // again, but onAttach still runs.
        if (host.getParent() == null) addView(host);
        host.onAttach(this);
    }
}
