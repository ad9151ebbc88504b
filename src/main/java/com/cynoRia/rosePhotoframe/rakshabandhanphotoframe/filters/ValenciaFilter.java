/*
 * A GPU filter group that adds slight contrast and brightness, then a faint sepia tint.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Slightly faded and warmed.
 */
public class ValenciaFilter extends GPUImageFilterGroup {
    public ValenciaFilter(Context context) {
        // Contrast and brightness each rise by 0.08 over their neutral values of 1 and 0, and
        // sepia at 0.08 intensity is applied last.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.08f),
                new GPUImageBrightnessFilter(0.08f),
                new GPUImageSepiaFilter(0.08f)));
    }
}
