/*
 * Robolectric tests of the frame download flow: the rating gate on the frame screen's download
 * button, DownloadPIP's paged grid filled from the feed the FeedFolder rule serves, the progress
 * dialog and the "Downloaded!" alert, and SelectedImageActivity's gallery listing downloads ahead
 * of the other frames. Downloads persist in shared preferences: Pip_size1 counts them, pip2_ and
 * pip3_ keys numbered from 10 hold frame and thumbnail URLs, and pip1String_ keys numbered from 11
 * hold the stored image. Frames are told apart by their top-left pixel, FeedFolder.colourOf(i) for
 * feed frame i.
 */
package com.cynoRia.rosePhotoframe;

import static com.cynoRia.rosePhotoframe.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.DownloadPIP;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.SelectedImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Getting more frames: the rating gate, the feed, downloading, the new frame on the frame screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Serves a 30-frame feed for each test; keepFrames(n) narrows it to the first n frames, even
     * after a grid has loaded.
     */
    @Rule
    public FeedFolder feed = new FeedFolder(30, 0);

    @Before
    public void freshApp() {
        freshProcess();
    }

    private static DownloadPIP downloads() throws InterruptedException {
        prefs().edit().putInt("rate", 1).commit();
        DownloadPIP download = Robolectric.buildActivity(DownloadPIP.class).setup().get();
        GridView grid = download.findViewById(R.id.gridview);
        // Returns only once the grid has children and the latest dialog has closed, so the first
        // page is loaded before any tap.
        waitFor(() -> grid.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return download;
    }

    private static GridView grid(DownloadPIP download) {
        return download.findViewById(R.id.gridview);
    }

    private static int topLeft(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /** Taps the frame at a grid position, waits for "Downloaded!" and takes its OK back to the frame screen. */
    private static SelectedImageActivity download(DownloadPIP download, int position) throws Exception {
        GridView grid = grid(download);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // The latest dialog right after the tap is the download's progress dialog; it is kept so
        // that its state can still be checked once the alert has become the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Downloaded!".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        assertEquals(100, progress.getProgress());
        assertTrue(!progress.isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // A 300 by 400 photo is set on the application as both foreground and background before
        // the frame screen starts.
        app().setForegroundBitmap(bitmap(300, 400));
        app().setBackgroundBitmap(app().getForegroundBitmap());
        prefs().edit().putInt("help1", 1).commit();
        SelectedImageActivity frames = start(next(download));
        waitFor(() -> frames.findViewById(R.id.mFrameIv).getBackground() instanceof BitmapDrawable);
        return frames;
    }

    /**
     * Without rate, the download button only shows a rating dialog and opens nothing; accepting
     * opens the store page and stores rate 1, and the next tap opens DownloadPIP, stores category
     * 1 and finishes the frame screen.
     */
    @Test
    public void downloadButtonAsksForRatingUntilRatedThenOpensDownloads() {
        SelectedImageActivity frames = frameScreen(bitmap(300, 400));
        frames.findViewById(R.id.download).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertNull(shadowOf(frames).getNextStartedActivity());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.rosephotoframe", next(frames).getDataString());
        assertEquals(1, prefs().getInt("rate", 0));

        frames.findViewById(R.id.download).performClick();
        assertEquals(DownloadPIP.class.getName(), next(frames).getComponent().getClassName());
        assertEquals(1, prefs().getInt("category", 0));
        assertTrue(frames.isFinishing());
    }

    @Test
    public void downloadedFrameIsStoredAppliedAndListedFirstThenASecondBesideIt() throws Exception {
        // With 11 frames served, the first download writes pip2_10 and pip3_10 and stores its
        // image under pip1String_11, whose top-left pixel matches frame 0.
        feed.keepFrames(11);
        DownloadPIP first = downloads();
        assertEquals(11, grid(first).getAdapter().getCount());
        waitFor(() -> ((ImageView) grid(first).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        SelectedImageActivity frames = download(first, 0);
        assertTrue(prefs().getString("pip2_10", "").endsWith("/images/frames/item00.png"));
        assertTrue(prefs().getString("pip3_10", "").endsWith("/images/thumbs/item00.png"));
        assertEquals(FeedFolder.colourOf(0), decode(prefs().getString("pip1String_11", null)).getPixel(0, 0));
        assertEquals(FeedFolder.colourOf(0), topLeft(frames.findViewById(R.id.mFrameIv).getBackground()));

        Gallery gallery = frames.findViewById(R.id.gallery1);
        // 16 entries after one download and 17 after two: the downloads come before 15 others,
        // newest at position 0.
        assertEquals(16, gallery.getAdapter().getCount());
        ImageView thumb = (ImageView) gallery.getAdapter().getView(0, null, gallery);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 12);

        // Saved frames leave the feed's grid.
        DownloadPIP second = downloads();
        // 11 served minus the one saved leaves 10, and position 0 is now feed frame 1.
        assertEquals(10, grid(second).getAdapter().getCount());
        frames = download(second, 0);
        assertEquals(FeedFolder.colourOf(1), topLeft(frames.findViewById(R.id.mFrameIv).getBackground()));
        gallery = frames.findViewById(R.id.gallery1);
        assertEquals(17, gallery.getAdapter().getCount());
        // After two downloads position 0 is frame 1, position 1 is frame 0, and position 2 is the
        // first of the others, the frame1 drawable.
        gallery.performItemClick(null, 1, 0);
        assertEquals(FeedFolder.colourOf(0), topLeft(frames.findViewById(R.id.mFrameIv).getBackground()));
        gallery.performItemClick(null, 0, 0);
        assertEquals(FeedFolder.colourOf(1), topLeft(frames.findViewById(R.id.mFrameIv).getBackground()));
        gallery.performItemClick(null, 2, 0);
        assertEquals(R.drawable.frame1, resourceOf(frames.findViewById(R.id.mFrameIv).getBackground()));
    }

    @Test
    public void everyFrameOfAFeedLongerThanAPageCanBeReachedAndDownloaded() throws Exception {
        DownloadPIP download = downloads();
        GridView grid = grid(download);
        // The first page's twelve frames all but fill the screen, so the next page is added at
        // once; the last comes on scrolling near the end.
        waitFor(() -> grid.getAdapter().getCount() == 24 && !ShadowDialog.getLatestDialog().isShowing());
        // Pages hold 12 frames: the count reaches 24 without scrolling, then 30, the last 6, after
        // selecting 23.
        grid.setSelection(23);
        waitFor(() -> grid.getAdapter().getCount() == 30 && !ShadowDialog.getLatestDialog().isShowing());
        int slot = 0;
        for (int position : new int[]{29, 0}) {
            grid.setSelection(position);
            idle();
            // GridView keeps children only for visible rows, so the child index is the position
            // minus the first visible one.
            grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
            // Slot s stores its image as pip1String_1(s+1) and its URL as pip2_1s: position 29
            // gives pip1String_11 and pip2_10, then position 0 gives pip1String_12 and pip2_11.
            String saved = "pip1String_1" + (slot + 1);
            waitFor(() -> prefs().contains(saved));
            assertTrue(prefs().getString("pip2_1" + slot++, "").endsWith(String.format("/images/frames/item%02d.png", position)));
        }
    }

    @Test
    public void failedOrMissingDownloadIsDroppedFromTheFrameGalleryAndTheOthersKept() throws Exception {
        feed.keepFrames(2);
        download(downloads(), 0);
        // The second frame's image is gone from the server when it is tapped.
        DownloadPIP failing = downloads();
        // Cut after the grid loaded, so the listed frame at position 0, feed frame 1, is gone when
        // tapped.
        feed.keepFrames(1);
        grid(failing).performItemClick(grid(failing).getChildAt(0), 0, 0);
        // The failure finishes DownloadPIP; the frame screen shows the toast while the count stays
        // 1, no pip2_11 is written, and the gallery keeps 16 entries.
        waitFor(failing::isFinishing);
        SelectedImageActivity frames = start(next(failing));
        idle();
        assertEquals("Download failed...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt("Pip_size1", 0));
        assertTrue(!prefs().contains("pip2_11"));
        assertEquals(16, ((Gallery) frames.findViewById(R.id.gallery1)).getAdapter().getCount());

        // An older download whose image never got stored, beneath a newer one that was.
        prefs().edit().putInt("Pip_size1", 2).putString("pip2_11", "newer").putString("pip3_11", "newer")
                .putString("pip1String_12", prefs().getString("pip1String_11", null)).remove("pip1String_11").commit();
        // The edit above fakes two downloads where the older one, index 10, has no pip1String_11
        // image; tapping it at position 1 removes it and lowers Pip_size1 to 1 without renumbering
        // the newer entry's keys.
        frames = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        idle();
        ((Gallery) frames.findViewById(R.id.gallery1)).performItemClick(null, 1, 0);
        assertEquals(1, prefs().getInt("Pip_size1", 0));
        assertTrue(!prefs().contains("pip2_10"));
        assertTrue(prefs().contains("pip1String_12"));
        assertEquals("newer", prefs().getString("pip2_11", null));
    }

    @Test
    public void backAndOfflineAlertReturnToFrameScreenAndFailedRequestShowsItsMessage() throws Exception {
        DownloadPIP download = downloads();
        // The back button ivbackkkk and the offline alert both lead back to SelectedImageActivity,
        // and the back button also finishes DownloadPIP.
        download.findViewById(R.id.ivbackkkk).performClick();
        assertEquals(SelectedImageActivity.class.getName(), next(download).getComponent().getClassName());
        assertTrue(download.isFinishing());

        DownloadPIP offline = offlineAlertTapped(DownloadPIP.class);
        assertEquals(SelectedImageActivity.class.getName(), next(offline).getComponent().getClassName());
        feed.failedRequestShowsWhy(DownloadPIP.class);
    }
}
