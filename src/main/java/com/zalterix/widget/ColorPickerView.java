/*
 * Paints the current colour as background, then over the top 80% of the height a hue strip with a
 * vertical fade to grey, leaving the bottom 20% showing the colour plain. A touch sets hue and
 * saturation from its position, keeps the value from the last setColor, redraws and notifies the
 * listener.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Picks a colour by touch (hue across, saturation down); the bottom bar shows it. */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Value starts at 1, so the strip draws at full brightness until setColor changes it.
     */
    private final float[] hsv = {0, 0, 1};
    private int color = Color.WHITE;
    private final Paint paint = new Paint();
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
        int w = getWidth();
        float h = getHeight() * 0.8f;
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++)
            hues[i] = Color.HSVToColor(new float[]{i * 60, 1, hsv[2]});
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, 0, Color.HSVToColor(new float[]{0, 0, hsv[2]}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hsv[0] = event.getX() / getWidth() * 360;
        // e.g. x at half the width gives hue 180, and y at 0.4 of the height gives saturation 1 -
        // 0.5 = 0.5, because the strip spans 0.8 of the height.
        hsv[1] = 1 - event.getY() / getHeight() / 0.8f;
        setColor(Color.HSVToColor(hsv));
        // A listener must be set before the first touch, since it is called without a null check.
        listener.onColorChanged(color);
        return true;
    }
}
