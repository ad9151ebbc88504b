/*
 * A GPU filter group that brightens a photo, rotates its hue, boosts its colour and cuts blue.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Washed-out yellow with shifted hue.
 */
public class WaldenFilter extends GPUImageFilterGroup {
    public WaldenFilter(Context context) {
        // The hue filter rotates colours by 350 degrees, saturation 1.6 is 60% above neutral, and
        // the final RGB step multiplies blue by 0.85, which leaves a yellow cast.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageHueFilter(350.0f),
                new GPUImageSaturationFilter(1.6f),
                new GPUImageRGBFilter(1.0f, 1.0f, 0.85f)));
    }
}
