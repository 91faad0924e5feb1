package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Stands for a live blur of what lies behind: draws only the overlay colour (no blur pass). */
public class RealtimeBlurView extends View {
    private int overlayColor;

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
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
    }
}
