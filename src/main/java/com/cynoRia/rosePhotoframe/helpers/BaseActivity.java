package com.cynoRia.rosePhotoframe.helpers;

import android.app.Activity;
import android.view.View;

/**
 * Base for screens that hand their root view to the helpers.
 */
public class BaseActivity extends Activity {
    protected View rootView;

    /** Call after setContentView. */
    protected void initViews() {
        rootView = getWindow().getDecorView().getRootView();
    }
}
