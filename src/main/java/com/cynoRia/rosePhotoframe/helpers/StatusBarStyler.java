package com.cynoRia.rosePhotoframe.helpers;

import android.content.Context;
import android.view.View;

/**
 * Keeps the status bar shown above the screen (never full screen), with stable insets.
 */
public final class StatusBarStyler {
    public static void apply(Context context, View rootView) {
        int flags = rootView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        rootView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
