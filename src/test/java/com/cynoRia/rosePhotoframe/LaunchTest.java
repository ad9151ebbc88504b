package com.cynoRia.rosePhotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cynoRia.rosePhotoframe.helpers.SplashActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.MainActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.Selectcategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensStartScreenWhoseButtonOpensMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Selectcategory.class.getName(), next.getComponent().getClassName());
        Selectcategory start = Robolectric.buildActivity(Selectcategory.class, next).setup().get();
        start.findViewById(R.id.ivstart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
