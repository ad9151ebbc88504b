/*
 * Robolectric tests of how a photo reaches the frame screen and what that screen then does with
 * it. Camera shots are written by the test to the file named in the capture intent, with a chosen
 * EXIF orientation. Gallery picks are resolved through PickedImages, a provider registered under
 * the media authority. The tests check the app's foreground and background bitmaps, the encoded
 * copy under the preference key forground, the frames gallery, dragging, replacing the foreground
 * and navigation. They also check the help tours, which are shown once and recorded in the help1
 * and help2 preferences.
 */
package com.cynoRia.rosePhotoframe;

import static com.cynoRia.rosePhotoframe.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.AppConfig;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.ImagePathResolver;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.MainActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.SelectedImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** Picking a photo and the frame screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @Before
    public void freshApp() {
        freshProcess();
    }


    /** The device's media store, as far as a picked image's path goes. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the path that pickResult
         * set.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * Only query answers with data; the other operations return null, 0 or true without doing
         * anything.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The media Uri with id 7, the only one PickedImages answers with a path.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /**
     * Registers the provider, sets the path it will report and returns the intent a gallery pick
     * would hand back, with PICKED as its data.
     */
    private static Intent pickResult(File image) {
        Robolectric.setupContentProvider(PickedImages.class, "media");
        PickedImages.path = image.getAbsolutePath();
        return new Intent().setData(PICKED);
    }

    /**
     * A 400 by 300 shot marked as rotated 90 degrees is kept as 300 by 400. The same object serves
     * as foreground and background and is also stored in the preferences. The frame screen that
     * MainActivity then opens shows it inside frame1.
     */
    @Test
    public void cameraPhotoTurnedByExifOpensFrameScreenInsideFirstFrame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_cam).performClick();
        Intent camera = forResult(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(output.getPath()), 400, 300, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // peek leaves the intent queued so that next(main) can take it later.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Bitmap photo = app().getForegroundBitmap();
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        assertSame(photo, app().getBackgroundBitmap());
        assertEquals(300, decode(prefs().getString("forground", null)).getWidth());
        assertTrue(main.isFinishing());

        SelectedImageActivity frames = start(next(main));
        assertSame(photo, shown((ImageView) frames.findViewById(R.id.iv_mov)));
        assertEquals(R.drawable.frame1, resourceOf(frames.findViewById(R.id.mFrameIv).getBackground()));
    }

    /** Takes a photo of the given size through the camera that the screen has just asked for. */
    private static void cameraPhoto(Activity screen, int width, int height, int orientation) throws Exception {
        // The EXIF data and pixels must be on disk at the EXTRA_OUTPUT path before the OK result
        // is delivered.
        Intent camera = forResult(screen);
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height, orientation);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Two shots in a row with different widths must each show their own size: first through
     * MainActivity, then through the frame screen's foreground dialog.
     */
    @Test
    public void eachCameraPhotoIsReadAfreshFromTheSameFile() throws Exception {
        for (int[] size : new int[][]{{320, 200}, {180, 240}}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.rel_cam).performClick();
            cameraPhoto(main, size[0], size[1], ExifInterface.ORIENTATION_NORMAL);
            waitFor(main::isFinishing);
            assertEquals(size[0], app().getForegroundBitmap().getWidth());
        }
        // Marks both help tours as seen, so no tour overlay covers the views that the loop clicks.
        prefs().edit().putInt("help1", 1).putInt("help2", 1).commit();
        SelectedImageActivity frames = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        for (int[] size : new int[][]{{150, 90}, {100, 60}}) {
            frames.findViewById(R.id.tvforground).performClick();
            ShadowAlertDialog.getLatestDialog().findViewById(R.id.ivfromcamera).performClick();
            // Captured before the shot, so the wait below ends only once a different bitmap object
            // has been set.
            Bitmap before = app().getForegroundBitmap();
            cameraPhoto(frames, size[0], size[1], ExifInterface.ORIENTATION_NORMAL);
            waitFor(() -> app().getForegroundBitmap() != before);
            // The frame screen's photo view takes the new shot's height: 90, then 60.
            assertEquals(size[1], shown((ImageView) frames.findViewById(R.id.iv_mov)).getHeight());
        }
    }

    /**
     * A cancelled result must leave no foreground bitmap, no forground preference and no next
     * activity.
     */
    @Test
    public void cancelledCameraChangesNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_cam).performClick();
        Intent camera = forResult(main);
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(app().getForegroundBitmap());
        assertNull(prefs().getString("forground", null));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void galleryPhotoIsResolvedToItsFileAndOpensFrameScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_gal).performClick();
        Intent pick = forResult(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = photo(new File(Environment.getExternalStorageDirectory(), "beach.jpg"), 200, 100, ExifInterface.ORIENTATION_NORMAL);
        // The pick result carries PICKED, which the provider resolves to beach.jpg's path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, pickResult(image));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(200, app().getForegroundBitmap().getWidth());
        assertEquals(100, app().getBackgroundBitmap().getHeight());
        assertEquals(SelectedImageActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * A file Uri gives back its path without the file existing. PICKED resolves through the
     * provider, and id 8 gets an empty cursor and so null.
     */
    @Test
    public void imagePathResolverReadsFileUrisAndTheMediaStore() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        assertEquals(image.getPath(), ImagePathResolver.getPath(app(), Uri.fromFile(image)));
        pickResult(image);
        assertEquals(image.getPath(), ImagePathResolver.getPath(app(), PICKED));
        assertNull(ImagePathResolver.getPath(app(), Uri.parse("content://media/external/images/media/8")));
    }

    /**
     * With no app registered for market links, Rate opens the web store page for this package and
     * More opens the developer page. Once a resolver entry exists for the market link, Rate uses
     * the market link instead.
     */
    @Test
    public void rateOpensStoreLinkOfThisPackageAndMoreTheDeveloperPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_rat).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.cynoRia.rosePhotoframe", next(main).getDataString());
        main.findViewById(R.id.rel_more).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=cynoRia", next(main).getDataString());

        // With a store app that opens market: links, Rate uses one.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cynoRia.rosePhotoframe")), store);
        main.findViewById(R.id.rel_rat).performClick();
        assertEquals("market://details?id=com.cynoRia.rosePhotoframe", next(main).getDataString());
    }

    /**
     * Each of the 15 gallery items sets its frame drawable as mFrameIv's background and composes a
     * new bitmap in imageview_id. A move from (10, 10) to (60, 40) translates the photo by (50,
     * 30), even with no up event.
     */
    @Test
    public void eachBundledFrameIsAppliedAndThePhotoDrags() {
        SelectedImageActivity frames = frameScreen(bitmap(300, 400));
        Gallery gallery = frames.findViewById(R.id.gallery1);
        assertEquals(15, gallery.getAdapter().getCount());
        int[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
                R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
                R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15};
        ImageView main = frames.findViewById(R.id.imageview_id);
        for (int i = 0; i < frameIds.length; i++) {
            Bitmap before = shown(main);
            gallery.performItemClick(null, i, 0);
            assertEquals(frameIds[i], resourceOf(frames.findViewById(R.id.mFrameIv).getBackground()));
            assertNotSame(before, shown(main));
        }
        // The 300 by 400 photo is worked at 360 by 480, keeping its 3 to 4 shape.
        assertEquals(360, shown(main).getWidth());
        assertEquals(480, AppConfig.workHeight);
        assertEquals(360, AppConfig.foregroundWidth);

        View photo = frames.findViewById(R.id.iv_mov);
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertEquals(50f, photo.getTranslationX(), 0f);
        assertEquals(30f, photo.getTranslationY(), 0f);
    }

    @Test
    public void foregroundLabelReplacesThePhotoFromCameraOrGallery() throws Exception {
        SelectedImageActivity frames = frameScreen(bitmap(300, 400));
        frames.findViewById(R.id.tvforground).performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        choose.findViewById(R.id.ivfromcamera).performClick();
        // A 120 by 80 shot marked as rotated 270 degrees becomes 80 wide and 120 high, in the
        // preview and in the stored copy alike.
        cameraPhoto(frames, 120, 80, ExifInterface.ORIENTATION_ROTATE_270);
        waitFor(() -> app().getForegroundBitmap().getWidth() == 80);
        assertEquals(120, shown((ImageView) frames.findViewById(R.id.iv_mov)).getHeight());
        assertEquals(80, decode(prefs().getString("forground", null)).getWidth());
        assertTrue(!choose.isShowing());

        frames.findViewById(R.id.tvforground).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.ivfromgalary).performClick();
        Intent pick = forResult(frames);
        File image = photo(new File(Environment.getExternalStorageDirectory(), "hill.jpg"), 210, 90, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, pickResult(image));
        waitFor(() -> app().getForegroundBitmap().getWidth() == 210);
        // The picked 210-wide image is shown as the very same object held as the foreground.
        assertSame(app().getForegroundBitmap(), shown((ImageView) frames.findViewById(R.id.iv_mov)));
    }

    /**
     * Next shows the tools row and hides the frames gallery, and Back reverses both. A back press
     * while editing asks for confirmation: the negative button stays, the positive one opens
     * MainActivity and finishes. Back on the frames screen opens MainActivity without asking.
     */
    @Test
    public void nextEntersEditingBack2ReturnsAndBackLeavesForMain() throws Exception {
        SelectedImageActivity frames = frameScreen(bitmap(300, 400));
        tap(frames, "Next");
        assertEquals(View.VISIBLE, frames.findViewById(R.id.linear).getVisibility());
        assertEquals(View.GONE, frames.findViewById(R.id.gallery1).getVisibility());
        tap(frames, "Back");
        assertEquals(View.GONE, frames.findViewById(R.id.linear).getVisibility());
        assertEquals(View.VISIBLE, frames.findViewById(R.id.gallery1).getVisibility());

        tap(frames, "Next");
        frames.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(frames).getNextStartedActivity());
        frames.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(frames).getComponent().getClassName());
        assertTrue(frames.isFinishing());

        SelectedImageActivity again = frameScreen(bitmap(300, 400));
        tap(again, "Back");
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /**
     * Advances the main looper one second so a delayed tour can appear. Returns the first showing
     * ShowcaseView among the content view's direct children, or null when none is showing.
     */
    private static ShowcaseView tour(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = activity.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) decor.getChildAt(i)).isShowing()) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Presses the tour's button the given number of times and lets two seconds pass; the tour must
     * be hidden by then.
     */
    private static void clickThrough(ShowcaseView tour, int clicks) {
        for (int i = 0; i < clicks; i++) {
            tour.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!tour.isShowing());
    }

    /**
     * The first visit to the frame screen shows a 4-step tour and sets help1 to 1. The first Next
     * shows a 5-step tour and sets help2 to 1. A second screen built afterwards shows neither
     * tour.
     */
    @Test
    public void helpToursShowOnTheFirstVisitAndFirstEditingOnly() {
        // The screen is built directly, so its photo is set on the app beforehand, with one bitmap
        // as both foreground and background.
        app().setForegroundBitmap(bitmap(300, 400));
        app().setBackgroundBitmap(app().getForegroundBitmap());
        SelectedImageActivity frames = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        clickThrough(tour(frames), 4);
        assertEquals(1, prefs().getInt("help1", 0));
        tap(frames, "Next");
        clickThrough(tour(frames), 5);
        assertEquals(1, prefs().getInt("help2", 0));

        SelectedImageActivity again = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        assertNull(tour(again));
        tap(again, "Next");
        assertNull(tour(again));
    }
}
