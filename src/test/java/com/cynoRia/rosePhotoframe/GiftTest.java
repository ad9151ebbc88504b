/*
 * Robolectric tests of GiftActivity, a grid filled from the local feed server that the FeedFolder
 * rule fills with 50 photos and no frames. They cover opening the screen from the frame screen's
 * options menu, loading more pages as the selection nears the end, the offline alert, the
 * failed-request message, and how FeedParser reports HTTP errors and unreadable bodies. The grid
 * fills asynchronously, so the tests poll with waitFor before asserting.
 */
package com.cynoRia.rosePhotoframe;

import static com.cynoRia.rosePhotoframe.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import com.cynoRia.rosePhotoframe.host.FeedServer;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.FeedParser;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.GiftActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.SelectedImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The gift screen. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * A new rule for each test, serving 50 photos of 20 by 20 pixels.
     */
    @Rule
    public FeedFolder feed = new FeedFolder(0, 50);

    @Before
    public void freshApp() {
        freshProcess();
    }

    @Test
    public void giftItemOpensThePhotoFeedWhoseTapOpensItsStoreLink() throws Exception {
        SelectedImageActivity frames = frameScreen(bitmap(300, 400));
        assertTrue(frames.getActionBar().isShowing());
        // Triggering the options panel action on the frame screen is what starts GiftActivity.
        assertTrue(frames.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0));
        GiftActivity gift = start(next(frames));
        GridView grid = gift.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(View.GONE, gift.findViewById(R.id.preview_img_loading).getVisibility());
        ImageView photo = (ImageView) grid.getChildAt(0);
        // A 20-pixel-wide bitmap in the first cell shows that the served photo itself was loaded.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 20);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // Item 3's store link carries the id item03.
        assertEquals("market://details?id=item03", next(gift).getDataString());
    }

    /**
     * Pages come in 21s. Selecting position 20, the last one loaded, brings the count to 42, and
     * selecting 41 brings it to 50. Selecting 49 once all 50 are in must fetch nothing more.
     */
    @Test
    public void furtherPagesAreAppendedNearTheEndWhilePagesRemain() throws Exception {
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
        GridView grid = gift.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 21);
        grid.setSelection(20);
        waitFor(() -> grid.getAdapter().getCount() == 42);
        grid.setSelection(41);
        waitFor(() -> grid.getAdapter().getCount() == 50);
        grid.setSelection(49);
        // Lets any further request run, so the unchanged count of 50 shows that none was added.
        idle();
        assertEquals(50, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 49, 0);
        assertEquals("market://details?id=item49", next(gift).getDataString());
    }

    @Test
    public void offlineAlertClosesTheScreenAndAFailedRequestShowsItsMessage() throws Exception {
        assertTrue(offlineAlertTapped(GiftActivity.class).isFinishing());
        feed.failedRequestShowsWhy(GiftActivity.class);
    }

    /**
     * A missing path must fail with the HTTP status in the message. A PNG served in place of a
     * feed must fail with a message starting Feed unreadable.
     */
    @Test
    public void feedParserFailsWithTheReasonOnHttpErrorsAndUnreadableFeeds() throws Exception {
        try {
            new FeedParser("http://localhost:" + FeedServer.PORT + "/android/none.php").parse();
            fail();
        } catch (IOException e) {
            assertEquals("Feed request failed: HTTP 404", e.getMessage());
        }
        try {
            new FeedParser("http://localhost:" + FeedServer.PORT + "/images/photos/item00.png").parse();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Feed unreadable"));
        }
    }
}
