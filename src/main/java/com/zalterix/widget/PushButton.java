/*
 * A FrameLayout whose setColor gives it a solid background with rounded corners.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A rounded button in one colour; its label is a child, @id/button_text. */
public class PushButton extends FrameLayout {
    public PushButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // Each call builds a new drawable that replaces the background; setCornerRadius takes
        // pixels, so the rounding does not scale with screen density.
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(8);
        setBackground(d);
    }
}
