package com.zalterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view shown inside whichever ProxyView holds it; onAttach/onDetach follow that ProxyView's window. */
public class ProxyViewHost extends FrameLayout {
    private ProxyView attachView;

    public ProxyViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onAttach(ProxyView view) {
        attachView = view;
    }

    protected void onDetach(ProxyView from) {
        attachView = null;
    }

    /** The ProxyView showing this host, or null. */
    public ProxyView getAttachView() {
        return attachView;
    }
}
