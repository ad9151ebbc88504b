/*
 * A GPU filter group that lightly tints a photo toward sepia, adds contrast and brightness, and
 * shifts its colour balance.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Light sepia with a pink-blue shift.
 */
public class NashvilleFilter extends GPUImageFilterGroup {
    public NashvilleFilter(Context context) {
        // Steps run in order: sepia at 0.2 intensity, contrast 20% above neutral, brightness 0.05
        // above neutral, then green multiplied by 0.95 and blue by 1.05.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaFilter(0.2f),
                new GPUImageContrastFilter(1.2f),
                new GPUImageBrightnessFilter(0.05f),
                new GPUImageRGBFilter(1.0f, 0.95f, 1.05f)));
    }
}
