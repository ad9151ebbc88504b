/*
 * A GPU filter group that turns a photo to grey, then raises its contrast and brightness.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * Black and white, a little brighter.
 */
public class InkwellFilter extends GPUImageFilterGroup {
    public InkwellFilter(Context context) {
        // Greyscale comes first, so the contrast step, 10% above neutral, and the brightness step,
        // 0.1 above neutral, act on grey values and the result stays grey.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageGrayscaleFilter(),
                new GPUImageContrastFilter(1.1f),
                new GPUImageBrightnessFilter(0.1f)));
    }
}
