/*
 * Records which ProxyView currently shows it; getAttachView returns null before onAttach and after
 * onDetach.
 */
package com.zalterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view shown inside the ProxyView that holds it. */
public class ProxyViewHost extends FrameLayout {
    private ProxyView attachView;

    public ProxyViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses overriding onAttach or onDetach must call super to keep attachView current.
     */
    protected void onAttach(ProxyView view) {
        attachView = view;
    }

    protected void onDetach(ProxyView from) {
        attachView = null;
    }

    public ProxyView getAttachView() {
        return attachView;
    }
}
