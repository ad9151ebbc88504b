/*
 * A GPU filter group that gives a photo a cool cast, lifts it a little and flattens it.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Cool blue cast, slightly lifted and flat.
 */
public class HudsonFilter extends GPUImageFilterGroup {
    public HudsonFilter(Context context) {
        // The RGB filter multiplies red by 0.9 and blue by 1.15; brightness 0.05 is a small step
        // above the neutral 0, and contrast 0.9 is 10% below the neutral 1.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(0.9f, 1.0f, 1.15f),
                new GPUImageBrightnessFilter(0.05f),
                new GPUImageContrastFilter(0.9f)));
    }
}
