/*
 * A GPU filter group that tints a photo half way toward sepia, then hardens its contrast.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Half sepia with hard contrast.
 */
public class BrannanFilter extends GPUImageFilterGroup {
    public BrannanFilter(Context context) {
        // Sepia runs first, so the contrast of 1.4, 40% above the neutral 1, acts on the already
        // tinted colours.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaFilter(0.5f),
                new GPUImageContrastFilter(1.4f)));
    }
}
