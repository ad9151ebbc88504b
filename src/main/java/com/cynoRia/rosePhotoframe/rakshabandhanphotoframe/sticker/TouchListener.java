package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.sticker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on: the view follows the finger from where it was touched.
 */
public class TouchListener implements View.OnTouchListener {
    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getRawX() - view.getTranslationX();
                offsetY = event.getRawY() - view.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(event.getRawX() - offsetX);
                view.setTranslationY(event.getRawY() - offsetY);
                return true;
            default:
                return false;
        }
    }
}
