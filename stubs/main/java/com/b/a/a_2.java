/*
 * Replacement for an outside blur library that can't be had here, written from its callers:
 * a(bitmap, radius) returns a new bitmap of the same size, the source blurred over about `radius`
 * pixels. It halves the picture with filtering until a pixel covers the radius (each halving
 * averages 2x2 pixels), then scales it back up with filtering. The source is left as it was.
 */
package com.b.a;

import android.graphics.Bitmap;

public class a_2 {
    public static Bitmap a(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap small = source;
        for (int scale = 2; scale <= radius && w / scale > 0 && h / scale > 0; scale *= 2) {
            small = Bitmap.createScaledBitmap(small, w / scale, h / scale, true);
        }
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
