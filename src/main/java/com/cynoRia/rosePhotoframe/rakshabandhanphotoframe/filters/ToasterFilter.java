/*
 * A GPU filter group that maps a photo's tones through a curve stored in the app's resources, then
 * darkens its edges with a tinted vignette.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;
import android.graphics.PointF;

import com.cynoRia.rosePhotoframe.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The app's tone curve with burnt corners.
 */
public class ToasterFilter extends GPUImageFilterGroup {
    public ToasterFilter(Context context) {
        // The group is built with its empty constructor and addFilter, so the curve runs first and
        // the vignette acts on its output; the curve is read from the raw resource
        // tone_cuver_sample.
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        curve.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
        addFilter(curve);
        // The edge colour is red 0.3, green 0.1, blue 0 rather than black; darkening starts at 0.3
        // and is full at 0.8.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.3f, 0.1f, 0.0f}, 0.3f, 0.8f));
    }
}
