/*
 * A GPU filter group that brightens, saturates and slightly flattens a photo, running its filters
 * in list order with each taking the previous one's output.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Brighter exposure, richer colour, softer contrast.
 */
public class AmaroFilter extends GPUImageFilterGroup {
    public AmaroFilter(Context context) {
        // Neutral values are exposure 0, saturation 1 and contrast 1, so 0.2 lifts the light, 1.3
        // adds 30% colour and 0.9 cuts contrast by 10%.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageExposureFilter(0.2f),
                new GPUImageSaturationFilter(1.3f),
                new GPUImageContrastFilter(0.9f)));
    }
}
