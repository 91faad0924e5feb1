package com.zalterix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalterix.util.Utils;

/** A rounded button in one colour (darker while pressed); its label is a child, @id/button_text. */
public class PushButton extends FrameLayout {
    public PushButton(Context context) {
        this(context, null);
    }

    public PushButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public void setColor(int color) {
        int pressed = Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, this.shape(pressed));
        bg.addState(new int[0], this.shape(color));
        this.setBackground(bg);
    }

    GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(Utils.dpToPx(this.getContext(), 4));
        return d;
    }
}
