package com.cynoRia.rosePhotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynoRia.rosePhotoframe.MovieShowBox.ui.UIApplication;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.AppConfig;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.DownloadPIP;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.SelectedImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/** What the tests do as a user and as the device does: start screens, tap, wait, take photos. */
final class Screens {
    static UIApplication app() {
        return (UIApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
    }

    /** Each test starts as a new process of the app would, with the app's shared values fresh. */
    static void freshProcess() {
        AppConfig.loadingState = 0;
        AppConfig.selectedItem = 0;
        AppConfig.textColor = Color.WHITE;
        AppConfig.fontIndex = 0;
        DownloadPIP.category = 0;
    }

    /** Starts the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** The intent of the screen just started for a result, as the system hands it on. */
    static Intent forResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while background work (loaders, tasks) goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited 10 s in vain");
    }

    /** Opens the screen with no network and taps OK on the alert it shows. */
    static <T extends Activity> T offlineAlertTapped(Class<T> screen) {
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        T activity = Robolectric.buildActivity(screen).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(network).setActiveNetworkInfo(online);
        return activity;
    }

    /** A JPEG of the given size, as the camera writes it, with an EXIF orientation. */
    static File photo(File file, int width, int height, int orientation) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** The frame screen with the given photo chosen and both help tours already seen. */
    static SelectedImageActivity frameScreen(Bitmap photo) {
        prefs().edit().putInt("help1", 1).putInt("help2", 1).commit();
        app().setForegroundBitmap(photo);
        app().setBackgroundBitmap(photo);
        return Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
    }

    static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static Bitmap decode(String base64) {
        return SelectedImageActivity.decodeBase64(base64);
    }

    static Bitmap file(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Taps the shown view whose text is the given label, as a user taps a button. */
    static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, view);
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
