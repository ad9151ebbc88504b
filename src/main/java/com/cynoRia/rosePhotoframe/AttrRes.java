package com.cynoRia.rosePhotoframe;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public final class AttrRes {
    public static final class Styleables {
        /** Index 0: the theme's background for gallery items. */
        public static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
    }
}
