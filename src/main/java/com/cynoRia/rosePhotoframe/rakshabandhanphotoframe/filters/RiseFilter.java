/*
 * A GPU filter group that lifts a photo's exposure, mutes its colour a little and warms it.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Soft golden glow.
 */
public class RiseFilter extends GPUImageFilterGroup {
    public RiseFilter(Context context) {
        // Exposure 0.1 is a small step above the neutral 0, saturation 0.9 is 10% below the
        // neutral 1, and red is multiplied by 1.05 and blue by 0.9.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageExposureFilter(0.1f),
                new GPUImageSaturationFilter(0.9f),
                new GPUImageRGBFilter(1.05f, 1.0f, 0.9f)));
    }
}
