/*
 * A GPU filter group that warms a photo with a light sepia, softens its contrast and darkens it
 * toward the edges.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Faded warm tone with darkened corners.
 */
public class EarlybirdFilter extends GPUImageFilterGroup {
    public EarlybirdFilter(Context context) {
        // The vignette is black and centred at (0.5, 0.5); darkening begins at distance 0.4 from
        // the centre and is full by 0.75, applied after sepia 0.25 and contrast 0.9.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaFilter(0.25f),
                new GPUImageContrastFilter(0.9f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.4f, 0.75f)));
    }
}
