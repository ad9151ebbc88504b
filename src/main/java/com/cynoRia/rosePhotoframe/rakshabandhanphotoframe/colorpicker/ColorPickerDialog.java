package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: the upper band of the palette runs through the hues, the lower one from black
 * to white, and a strip at the top shows the current colour. A tap reports the colour under it
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final int initialColor;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a colour");
        setContentView(new PaletteView(getContext()));
    }

    /** The colour at a point of a palette of the given size; null on the current-colour strip. */
    static Integer colorAt(float x, float y, int width, int height) {
        float fraction = Math.max(0f, Math.min(1f, x / width));
        if (y < height / 6f) {
            return null;
        }
        if (y < height * 2 / 3f) {
            return Color.HSVToColor(new float[]{fraction * 360f, 1f, 1f});
        }
        int grey = Math.round(fraction * 255);
        return Color.rgb(grey, grey, grey);
    }

    private class PaletteView extends View {
        private final Paint paint = new Paint();

        PaletteView(Context context) {
            super(context);
            setMinimumWidth(600);
            setMinimumHeight(360);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            paint.setShader(null);
            paint.setColor(initialColor);
            canvas.drawRect(0, 0, w, h / 6f, paint);
            paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, h / 6f, w, h * 2 / 3f, paint);
            paint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, h * 2 / 3f, w, h, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Integer color = colorAt(event.getX(), event.getY(), getWidth(), getHeight());
                if (color != null) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            }
            return true;
        }
    }
}
