/*
 * A GPU filter group that gives a photo a strong warm cast and boosts its colour.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Hot orange cast with boosted colour.
 */
public class LordKelvinFilter extends GPUImageFilterGroup {
    public LordKelvinFilter(Context context) {
        // Red is multiplied by 1.2 and blue by 0.8 before saturation 1.5 widens the channel gap
        // further.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.2f, 1.0f, 0.8f),
                new GPUImageSaturationFilter(1.5f)));
    }
}
