package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a list of drawable layers, each placed by its gravity and margins; a layer of type 3 moves
 * up and down, one of type 5 turns around its centre, over its duration (repeat mode 2 goes back
 * and forth). Type 0 stands still.
 */
public class NVDrawableAnimatedView extends View {
    static final int TYPE_TRANSLATE_Y = 3;
    static final int TYPE_ROTATE = 5;
    static final int REPEAT_REVERSE = 2;

    public static class LayerConfig {
        int resId;
        int type;
        int gravity = Gravity.CENTER;
        int duration;
        float animationInterval;
        float fromValue;
        int repeatMode;
        final Rect margin = new Rect();

        public static class Builder {
            final LayerConfig config = new LayerConfig();

            public Builder(int resId, int type) {
                config.resId = resId;
                config.type = type;
            }

            public Builder layerGravity(int gravity) {
                config.gravity = gravity;
                return this;
            }

            public Builder duration(int ms) {
                config.duration = ms;
                return this;
            }

            public Builder animationInterval(float distance) {
                config.animationInterval = distance;
                return this;
            }

            public Builder fromValue(float value) {
                config.fromValue = value;
                return this;
            }

            public Builder margin(int left, int top, int right, int bottom) {
                config.margin.set(left, top, right, bottom);
                return this;
            }

            public Builder repeatMode(int mode) {
                config.repeatMode = mode;
                return this;
            }

            public LayerConfig build() {
                return config;
            }
        }
    }

    final List<LayerConfig> layers = new ArrayList<>();
    final List<Drawable> drawables = new ArrayList<>();
    final Rect bounds = new Rect();
    final Rect out = new Rect();
    long startTime;

    public NVDrawableAnimatedView(Context context) {
        super(context);
    }

    public NVDrawableAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void replaceLayerList(List<LayerConfig> configs) {
        this.layers.clear();
        this.drawables.clear();
        for (LayerConfig c : configs) {
            this.layers.add(c);
            this.drawables.add(this.getResources().getDrawable(c.resId));
        }
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean animating = false;
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
        for (int i = 0; i < this.layers.size(); i++) {
            LayerConfig c = this.layers.get(i);
            Drawable d = this.drawables.get(i);
            this.bounds.set(c.margin.left, c.margin.top, this.getWidth() - c.margin.right, this.getHeight() - c.margin.bottom);
            int w = d.getIntrinsicWidth() < 0 ? this.bounds.width() : d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight() < 0 ? this.bounds.height() : d.getIntrinsicHeight();
            Gravity.apply(c.gravity, w, h, this.bounds, this.out);
            d.setBounds(this.out);
            canvas.save();
            if (c.duration > 0 && (c.type == TYPE_TRANSLATE_Y || c.type == TYPE_ROTATE)) {
                animating = true;
                float t = (elapsed % c.duration) / (float) c.duration;
                if (c.repeatMode == REPEAT_REVERSE && (elapsed / c.duration) % 2 == 1) {
                    t = 1 - t;
                }
                if (c.type == TYPE_TRANSLATE_Y) {
                    canvas.translate(0, -(c.fromValue + t * c.animationInterval));
                } else {
                    canvas.rotate(360 * t, this.out.exactCenterX(), this.out.exactCenterY());
                }
            }
            d.draw(canvas);
            canvas.restore();
        }
        if (animating) {
            this.postInvalidateOnAnimation();
        }
    }
}
