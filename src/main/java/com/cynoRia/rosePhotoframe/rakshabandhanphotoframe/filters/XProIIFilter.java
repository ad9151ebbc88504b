/*
 * A GPU filter group that remaps each colour through a lookup table image from the app's
 * resources, then hardens the contrast.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.cynoRia.rosePhotoframe.R;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Colours mapped through the app's lookup table, then hard contrast.
 */
public class XProIIFilter extends GPUImageFilterGroup {
    public XProIIFilter(Context context) {
        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        // The lookup filter takes its table from the bitmap decoded from the drawable
        // lookup_amatorka.
        lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
        addFilter(lookup);
        // Added after the lookup, so contrast 1.3, 30% above neutral, acts on the remapped
        // colours.
        addFilter(new GPUImageContrastFilter(1.3f));
    }
}
