/*
 * A GPU filter group that tints a photo toward sepia, darkens it, hardens its contrast and darkens
 * its edges.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Dark sepia with burnt edges.
 */
public class SutroFilter extends GPUImageFilterGroup {
    public SutroFilter(Context context) {
        // Brightness -0.1 sits below the neutral 0 and so darkens the image; contrast is 20% above
        // neutral, and the black vignette starts 0.25 from the centre and is full at 0.75.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaFilter(0.4f),
                new GPUImageBrightnessFilter(-0.1f),
                new GPUImageContrastFilter(1.2f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.25f, 0.75f)));
    }
}
