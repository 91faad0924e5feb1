package com.zalterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Placeholder in a layout: while attached to the window it shows its ProxyViewHost inside itself. */
public class ProxyView extends FrameLayout {
    private ProxyViewHost host;

    public ProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the host; setting it again while attached attaches it again (the host shows fresh data). */
    public void setHost(ProxyViewHost host) {
        if (this.host != null && this.host.getAttachView() == this) {
            this.host.onDetach(this);
            removeView(this.host);
        }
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
        // The host stays a child; it moves on when another ProxyView attaches it.
        if (host != null && host.getAttachView() == this) host.onDetach(this);
        super.onDetachedFromWindow();
    }

    private void attachHost() {
        if (host == null) return;
        if (host.getParent() != this) {
            if (host.getParent() != null) ((ViewGroup) host.getParent()).removeView(host);
            addView(host, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        host.onAttach(this);
    }
}
