package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalterix.util.Utils;

/** NVImageView that shows defaultDrawable while it has no image and can draw a shadow under it. */
public class ThumbImageView extends NVImageView {
    public Drawable defaultDrawable;
    final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF shadowRect = new RectF();

    public ThumbImageView(Context context) {
        this(context, null);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shadowPaint.setColor(0);
    }

    @Override
    protected void showEmpty() {
        this.setImageDrawable(this.defaultDrawable);
    }

    /** Colour of the shadow drawn a little below the image; 0 draws none. */
    public void setShadowColor(int color) {
        this.shadowPaint.setColor(color);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = this.getDrawable();
        if (d != null && this.shadowPaint.getColor() != 0) {
            // the image's rectangle as drawn, moved down by 2dp
            this.shadowRect.set(d.getBounds());
            this.getImageMatrix().mapRect(this.shadowRect);
            this.shadowRect.offset(this.getPaddingLeft(), this.getPaddingTop() + Utils.dpToPx(this.getContext(), 2));
            canvas.drawRect(this.shadowRect, this.shadowPaint);
        }
        super.onDraw(canvas);
    }
}
