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

/**
 * Picks a colour by touch. The upper field runs through the hues from left to right and from full
 * saturation at the top to none at the bottom, at the brightness of the colour last set; the bar
 * below it shows the current colour.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float[] hsv = {0, 0, 1};
    private int color = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the given colour; the listener is not told. */
    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private int fieldHeight() {
        return getHeight() * 4 / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = fieldHeight();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60, 1, 1});
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        paint.setColor(Color.argb((int) ((1 - hsv[2]) * 255), 0, 0, 0));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(color);
        canvas.drawRect(0, h, w, getHeight(), paint);

        // the marker on the picked hue and saturation
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(h / 60f + 1);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[0] / 360 * w, (1 - hsv[1]) * h, h / 20f + 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hsv[0] = Math.max(0, Math.min(1, event.getX() / getWidth())) * 360;
        hsv[1] = 1 - Math.max(0, Math.min(1, event.getY() / fieldHeight()));
        color = Color.HSVToColor(hsv);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
