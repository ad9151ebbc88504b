package com.cynoRia.rosePhotoframe.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.Selectcategory;

/**
 * The launcher: opens the start screen and leaves the back stack.
 */
public class SplashActivity extends Activity {
    /** The developer's id on the store, for the "More" apps page. */
    public static final String developerId = "cynoRia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Selectcategory.class));
        finish();
    }
}
