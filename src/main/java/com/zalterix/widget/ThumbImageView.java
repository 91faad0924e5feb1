/*
 * An NVImageView whose empty state is defaultDrawable. It paints a shadow rectangle matching the
 * image's drawn bounds, 2px lower and under the image.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** NVImageView showing defaultDrawable while it has no image, with a shadow 2px under the image. */
public class ThumbImageView extends NVImageView {
    public Drawable defaultDrawable;
    final Paint shadow = new Paint();

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // no shadow until a colour is set
        shadow.setColor(0);
    }

    @Override
    void showEmpty() {
        // Read at each call, so defaultDrawable must be set before setImageUrl for it to appear.
        setImageDrawable(defaultDrawable);
    }

    public void setShadowColor(int color) {
        shadow.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(d.getBounds());
            getImageMatrix().mapRect(r);
            // The shadow is drawn before super.onDraw, so the image covers all but a 2px strip
            // below it; colour 0 leaves the shadow invisible.
            r.offset(getPaddingLeft(), getPaddingTop() + 2);
            canvas.drawRect(r, shadow);
        }
        super.onDraw(canvas);
    }
}
