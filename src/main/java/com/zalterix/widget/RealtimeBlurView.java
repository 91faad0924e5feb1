package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Layer that stands for a live blur of what lies behind it. Kept simple: it draws the overlay colour
 * over what is behind, with no blur pass; the blur radius is kept for such a pass.
 */
public class RealtimeBlurView extends View {
    private int overlayColor;
    private float blurRadius;

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
    }
}
