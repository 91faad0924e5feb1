/*
 * Blur layer that stays blank until a proxy view is set: onDraw skips the parent's blur drawing
 * while proxyView is null, and setProxyView invalidates so the change shows on the next frame.
 */
package com.zalterix.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zalterix.widget.RealtimeBlurView;

/** The drawer's blur layer: draws only while the drawer is shown in a ProxyView. */
public class DrawerRealtimeBlurView extends RealtimeBlurView {
    private View proxyView;

    public DrawerRealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProxyView(View view) {
        proxyView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (proxyView != null) super.onDraw(canvas);
    }
}
