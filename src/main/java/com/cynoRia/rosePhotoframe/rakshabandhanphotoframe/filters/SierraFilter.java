/*
 * A GPU filter group that flattens a photo's contrast, adds colour and tints it slightly toward
 * sepia.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Faded, low contrast, a hint of sepia.
 */
public class SierraFilter extends GPUImageFilterGroup {
    public SierraFilter(Context context) {
        // Contrast 0.8 is 20% below the neutral 1 and saturation 1.2 is 20% above it; the sepia at
        // 0.15 intensity comes last and acts on the result.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(0.8f),
                new GPUImageSaturationFilter(1.2f),
                new GPUImageSepiaFilter(0.15f)));
    }
}
