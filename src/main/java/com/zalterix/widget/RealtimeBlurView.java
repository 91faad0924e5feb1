/*
 * Draws a blurred copy of the part of the activity window that lies under it, then fills with
 * overlayColor. The blur comes from drawing the decor view into a bitmap shrunk by blurRadius and
 * stretching that bitmap back with filtering.
 */
package com.zalterix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** A live blur of the activity's window behind it, under an overlay colour. */
public class RealtimeBlurView extends View {
    private int overlayColor;
    private float blurRadius;
    private boolean capturing;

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
        Context c = getContext();
        // Unwraps ContextWrappers until an Activity turns up; with none, only the overlay is
        // drawn.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // While the decor view draws into the bitmap it reaches this view again; capturing makes
        // that nested call draw only the overlay instead of recursing. A radius below 1 skips the
        // blur.
        if (!capturing && blurRadius >= 1 && c instanceof Activity && getWidth() > 0 && getHeight() > 0) {
            // what lies behind, drawn at 1/radius of its size and stretched back with filtering
            View behind = ((Activity) c).getWindow().getDecorView();
            // For a 400x200 view and radius 8 the bitmap is 50x25; max(1, ...) keeps it at least
            // 1x1.
            Bitmap small = Bitmap.createBitmap(Math.max(1, (int) (getWidth() / blurRadius)), Math.max(1, (int) (getHeight() / blurRadius)), Bitmap.Config.ARGB_8888);
            Canvas sc = new Canvas(small);
            int[] me = new int[2];
            int[] other = new int[2];
            getLocationOnScreen(me);
            behind.getLocationOnScreen(other);
            sc.scale(1 / blurRadius, 1 / blurRadius);
            // The scale comes first, so the offset is in full-size pixels: a view at screen
            // (0,300) over a decor at (0,0) shifts by (0,-300), putting the region under the view
            // at the bitmap's origin.
            sc.translate(other[0] - me[0], other[1] - me[1]);
            capturing = true;
            behind.draw(sc);
            capturing = false;
            canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        canvas.drawColor(overlayColor);
    }
}
