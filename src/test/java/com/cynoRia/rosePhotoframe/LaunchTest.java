/*
 * Follows the launch path: SplashActivity starts Selectcategory, whose start button is sized from
 * the display and opens MainActivity.
 */
package com.cynoRia.rosePhotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cynoRia.rosePhotoframe.helpers.SplashActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.MainActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.Selectcategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void launcherOpensStartScreenWhoseButtonIsSizedFromTheDisplayAndOpensMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Selectcategory.class.getName(), next.getComponent().getClassName());
        // Selectcategory is built from the splash's own intent, so whatever that intent carries is
        // passed on.
        Selectcategory start = Robolectric.buildActivity(Selectcategory.class, next).setup().get();
        View button = start.findViewById(R.id.ivstart);
        // A third of the 1080 by 1920 display's width and a fifth of its height.
        assertEquals(360, button.getWidth());
        assertEquals(384, button.getHeight());
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
