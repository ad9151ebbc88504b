/*
 * A GPU filter group of four colour steps, run in list order, that brightens a photo and pushes it
 * toward red.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Pink-lifted, brighter and more saturated.
 */
public class Filter1977 extends GPUImageFilterGroup {
    public Filter1977(Context context) {
        // Contrast rises 10% over the neutral 1, brightness by 0.1 over the neutral 0, saturation
        // 30%, then the RGB filter multiplies red by 1.1 and green by 0.95 and leaves blue at 1.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.1f),
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageSaturationFilter(1.3f),
                new GPUImageRGBFilter(1.1f, 0.95f, 1.0f)));
    }
}
