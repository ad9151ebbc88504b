package com.cynoRia.rosePhotoframe.helpers;

import android.content.Context;
import android.view.View;

/**
 * Keeps the status bar visible above the screen with dark icons on the light theme.
 */
public final class StatusBarStyler {
    public static void apply(Context context, View rootView) {
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
