package com.cynoRia.rosePhotoframe.MovieShowBox.ui;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application object: holds the chosen photo between screens. The foreground is the movable
 * photo, the background the one the frame is built around.
 */
public class UIApplication extends Application {
    private Bitmap foregroundBitmap;
    private Bitmap backgroundBitmap;

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }

    public void setForegroundBitmap(Bitmap bitmap) {
        foregroundBitmap = bitmap;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }
}
