/*
 * Replacement for an outside blur library that can't be had here, written from its callers:
 * a(bitmap, radius) returns a new bitmap, the source blurred with a box of the given radius
 * (one horizontal and one vertical pass, edges clamped). The source is left as it was.
 */
package com.b.a;

import android.graphics.Bitmap;

public class a_2 {
    public static Bitmap a(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        blur(pixels, pass, w, h, 1, w, radius);
        blur(pass, pixels, h, w, w, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Averages each line of `lines` pixels (spaced `step`, lines `stride` apart) over 2r+1 pixels. */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int stride, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int p = in[base + Math.max(0, Math.min(length - 1, i + k)) * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = 2 * r + 1;
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
