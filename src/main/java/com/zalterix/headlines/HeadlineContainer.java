/*
 * Frame layout that hides whatever its children draw above clipOffset; setClipOffset stores the
 * offset and redraws, and an offset of 0 leaves everything visible.
 */
package com.zalterix.headlines;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Draws its children only below the clip offset (above it are the tab bars). */
public class HeadlineContainer extends FrameLayout {
    private int clipOffset;

    public HeadlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipOffset(int clipOffset) {
        this.clipOffset = clipOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from reaching any drawing done after the
        // children.
        canvas.save();
        canvas.clipRect(0, clipOffset, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
