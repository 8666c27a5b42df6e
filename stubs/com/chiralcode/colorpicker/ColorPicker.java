/*
 * Small replacement for the colour picker library's view (the library is not served here). It
 * shows every hue from left to right, from white at the top through the full colour in the middle
 * to black at the bottom; a touch picks the colour under the finger and hands it to the listener.
 * A square in the top left corner shows the current colour.
 */
package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private final Paint paint = new Paint();
    private ColorChangeListener colorChangeListener;
    private int color;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setColorChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    /**
     * The colour drawn at (x, y): the hue follows x; the upper half fades from white to the full
     * colour, the lower half from the full colour to black.
     */
    int colorAt(float x, float y) {
        float hue = 360f * Math.max(0f, Math.min(x / getWidth(), 1f));
        float depth = Math.max(0f, Math.min(y / getHeight(), 1f));
        float saturation = Math.min(2f * depth, 1f);
        float value = Math.min(2f - 2f * depth, 1f);
        return Color.HSVToColor(new float[]{hue % 360f, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{60f * i % 360f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(new LinearGradient(0, 0, 0, height,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, 0, height / 4f, height / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        color = colorAt(event.getX(), event.getY());
        invalidate();
        if (colorChangeListener != null) {
            colorChangeListener.onChangeColor(color);
        }
        return true;
    }
}
