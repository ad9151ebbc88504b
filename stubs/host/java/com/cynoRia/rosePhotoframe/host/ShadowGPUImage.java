/*
 * Stand-in for GPUImage's rendering under Robolectric, the app's host here: GPUImage draws with
 * OpenGL ES, which the host has not (its constructor refuses, and rendering needs EGL). This shadow,
 * registered in src/test/resources/robolectric.properties, takes the filter and hands back a copy of
 * the picture as it was given, unrendered, so that the app's own effect code runs. The filter last
 * set is kept for a run to read.
 */
package com.cynoRia.rosePhotoframe.host;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    public static GPUImageFilter lastFilter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        lastFilter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
