/*
 * replaceLayerList sets the layers and restarts the clock; onDraw draws them in list order, so
 * later layers appear on top. Layers with a duration request another frame, so drawing continues
 * every frame while any of them exists.
 */
package com.zalterix.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.List;

/** Drawable layers placed by gravity and margins; type 3 moves up, type 5 turns (repeat mode REVERSE: back and forth). */
public class NVDrawableAnimatedView extends View {
    public static class LayerConfig {
        int resId, type, gravity, duration, repeatMode;
        float animationInterval, fromValue;
        final Rect margin = new Rect();

        /**
         * Builder extends LayerConfig and build returns the builder itself, so setter calls after
         * build still change the layer already handed over.
         */
        public static class Builder extends LayerConfig {
            public Builder(int resId, int type) {
                this.resId = resId;
                this.type = type;
            }

            public Builder layerGravity(int gravity) { this.gravity = gravity; return this; }
            public Builder duration(int ms) { this.duration = ms; return this; }
            public Builder animationInterval(float distance) { this.animationInterval = distance; return this; }
            public Builder fromValue(float value) { this.fromValue = value; return this; }
            public Builder margin(int left, int top, int right, int bottom) { this.margin.set(left, top, right, bottom); return this; }
            public Builder repeatMode(int mode) { this.repeatMode = mode; return this; }
            public LayerConfig build() { return this; }
        }
    }

    List<LayerConfig> layers;
    final Rect bounds = new Rect();
    long startTime;

    public NVDrawableAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void replaceLayerList(List<LayerConfig> configs) {
        this.layers = configs;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
        // replaceLayerList must run before the first draw, since layers is iterated without a null
        // check.
        for (LayerConfig c : this.layers) {
            Drawable d = this.getResources().getDrawable(c.resId);
            Rect r = new Rect(c.margin.left, c.margin.top, this.getWidth() - c.margin.right, this.getHeight() - c.margin.bottom);
            // A drawable without an intrinsic size (negative) takes the full width or height of
            // the view minus margins.
            Gravity.apply(c.gravity, d.getIntrinsicWidth() < 0 ? r.width() : d.getIntrinsicWidth(), d.getIntrinsicHeight() < 0 ? r.height() : d.getIntrinsicHeight(), r, this.bounds);
            d.setBounds(this.bounds);
            // save and restore keep one layer's translate or rotate from carrying over to the
            // next.
            canvas.save();
            if (c.duration > 0) {
                // t is the position within the current cycle, e.g. 1250 ms elapsed with a 1000 ms
                // duration gives 0.25, or 0.75 in REVERSE mode because cycle 1 is odd.
                float t = (elapsed % c.duration) / (float) c.duration;
                if (c.repeatMode == ValueAnimator.REVERSE && (elapsed / c.duration) % 2 == 1) t = 1 - t;
                // Moves up by fromValue plus t times animationInterval, e.g. fromValue 10 and
                // interval 40 at t 0.5 shift 30 px up.
                if (c.type == 3) canvas.translate(0, -(c.fromValue + t * c.animationInterval));
                if (c.type == 5) canvas.rotate(360 * t, this.bounds.exactCenterX(), this.bounds.exactCenterY());
                this.postInvalidateOnAnimation();
            }
            d.draw(canvas);
            canvas.restore();
        }
    }
}
