package com.cynoRia.rosePhotoframe.helpers;

import android.content.Context;
import android.view.View;

/**
 * Lays the screen out below the status and action bars instead of behind them.
 */
public final class ToolbarSetup {
    public static void setup(Context context, View rootView) {
        rootView.setFitsSystemWindows(true);
    }
}
