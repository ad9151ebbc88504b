/*
 * Robolectric tests of the editing tools on the frame screen after Next: effects, the text overlay
 * with its colour picker and font grid, stickers, flip, save and share. The @Before method builds
 * the editor around one 300 by 400 bitmap and taps Next, so every test starts in editing mode. The
 * tests drive views through clicks, item clicks and dispatched touch events. They then check the
 * preview's bitmap, the children of the canvas layout, static AppConfig fields, the stored
 * preference and the dialogs the editor opens. Filters are observed through
 * ShadowGPUImage.lastFilter, and saving is followed through the latest SweetAlertDialog's title.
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

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cynoRia.rosePhotoframe.host.ShadowGPUImage;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.*;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.AppConfig;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.SelectedImageActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.ShareActivity;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect.TextOverlayView;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/** The editing tools after Next. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * The editor for the current test, already past Next; every test works on this instance.
     */
    private SelectedImageActivity editor;
    /**
     * The original 300 by 400 bitmap. Tests compare the preview against this exact object to tell
     * a filtered copy from the restored original.
     */
    private Bitmap photo;

    @Before
    public void enterEditing() {
        // The reset comes before the bitmap and screen are made, so nothing built here is cleared
        // by it.
        freshProcess();
        photo = bitmap(300, 400);
        editor = frameScreen(photo);
        // Every test uses the editing tools such as iveffects directly, so Next must already have
        // been tapped.
        tap(editor, "Next");
        idle();
    }

    /**
     * The movable photo view. Effects and flips are judged by the bitmap it shows.
     */
    private ImageView preview() {
        return editor.findViewById(R.id.iv_mov);
    }

    /**
     * Collects the direct children of the canvas layout rl that are instances of type, in child
     * index order. Nested views are not searched, and a canvas without matches gives an empty
     * list.
     */
    private <T extends View> List<T> onCanvas(Class<T> type) {
        ViewGroup canvas = editor.findViewById(R.id.rl);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (type.isInstance(canvas.getChildAt(i))) {
                found.add(type.cast(canvas.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Dispatches a down at (100, 100), a move by (dx, dy) and an up at the moved point straight to
     * the view. The callers expect the translation to follow the delta exactly: drag(view, 30,
     * -20) leaves translationY at -20.
     */
    private static void drag(View view, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /**
     * The effects gallery has 59 entries. Entry 0 gives back the untouched photo, and entries 1 to
     * 58 each give a new 300-wide bitmap. Entries 1 to 17 map in order onto the 17 own filter
     * classes, entry 18 uses a contrast filter, and the last entry uses a lookup filter.
     */
    @Test
    public void effectsApplyTheRegisteredFilterToThePreviewAndEntryZeroRestores() {
        editor.findViewById(R.id.iveffects).performClick();
        Gallery effects = editor.findViewById(R.id.galleryEffect);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(59, effects.getAdapter().getCount());
        Class<?>[] own = {Filter1977.class, AmaroFilter.class, BrannanFilter.class, EarlybirdFilter.class, HefeFilter.class,
                HudsonFilter.class, InkwellFilter.class, LomoFilter.class, LordKelvinFilter.class, NashvilleFilter.class,
                RiseFilter.class, SierraFilter.class, SutroFilter.class, ToasterFilter.class, ValenciaFilter.class,
                WaldenFilter.class, XProIIFilter.class};
        // Starts at 1 because entry 0, the restore, is checked only after all the filters have
        // run.
        for (int k = 1; k < 59; k++) {
            effects.performItemClick(null, k, 0);
            // Only the first 17 entries have an own class to compare; for k = 1 the expected class
            // is own[0], Filter1977.
            if (k <= own.length) {
                assertSame(own[k - 1], ShadowGPUImage.lastFilter.getClass());
            }
            // Each effect must produce a new bitmap of the original width rather than hand back
            // the original object.
            assertNotSame(photo, shown(preview()));
            assertEquals(300, shown(preview()).getWidth());
        }
        // lastFilter now comes from entry 58, the final one the loop clicked.
        assertSame(GPUImageLookupFilter.class, ShadowGPUImage.lastFilter.getClass());
        effects.performItemClick(null, 18, 0);
        assertSame(GPUImageContrastFilter.class, ShadowGPUImage.lastFilter.getClass());
        effects.performItemClick(null, 0, 0);
        // Entry 0 must show the very same original object, not a filtered copy of it.
        assertSame(photo, shown(preview()));
        // The latest dialog opened while the effects ran must be closed by the end.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Typing in the text dialog mirrors the text into its sample view. The colour picker and font
     * grid set AppConfig.textColor and AppConfig.fontIndex and restyle the sample. Done then
     * copies text, colour and font onto a TextOverlayView on the canvas. A later dialog that is
     * cancelled leaves the overlay as it was, while Done with empty text empties it.
     */
    @Test
    public void textEditorPutsTypedTextWithColourAndFontOnTheOverlay() {
        editor.findViewById(R.id.ivtext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView sample = dialog.findViewById(R.id.TextviewName);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Happy Rakhi");
        assertEquals("Happy Rakhi", sample.getText().toString());

        dialog.findViewById(R.id.tvcolor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The palette is the first child of the picker's content view. It is laid out by hand at
        // 600 by 360 so that touch points fall in known bands.
        View palette = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        palette.layout(0, 0, 600, 360);
        // An up at (300, 120) falls in the hue band and picks cyan; the picker must then close
        // itself.
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 120, 0));
        assertEquals(Color.CYAN, AppConfig.textColor);
        assertEquals(Color.CYAN, sample.getCurrentTextColor());
        assertTrue(!picker.isShowing());

        dialog.findViewById(R.id.ivfont).performClick();
        GridView fonts = dialog.findViewById(R.id.gridViewFont);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(15, fonts.getAdapter().getCount());
        // Clicks the text view inside grid cell 3 as the adapter builds it, which sets fontIndex
        // to 3. The overlay's font file is then 4.ttf, so font files count from 1 where indexes
        // count from 0.
        fonts.getAdapter().getView(3, null, fonts).findViewById(R.id.grid_text).performClick();
        assertEquals(3, AppConfig.fontIndex);
        dialog.findViewById(R.id.action_done).performClick();

        TextOverlayView overlay = onCanvas(TextOverlayView.class).get(0);
        assertEquals("Happy Rakhi", overlay.getText().toString());
        assertEquals(Color.CYAN, overlay.getCurrentTextColor());
        // The family name the shadow records is a path, so only its file name is compared.
        assertEquals("4.ttf", new File(shadowOf(overlay.getTypeface()).getFontDescription().getFamilyName()).getName());
        assertTrue(!dialog.isShowing());
        drag(overlay, 30, -20);
        // Only the vertical part of the (30, -20) drag is checked.
        assertEquals(-20f, overlay.getTranslationY(), 0f);

        editor.findViewById(R.id.ivtext).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.edittext)).setText("Other");
        // Cancel must discard the typed Other and keep the overlay's earlier text.
        second.findViewById(R.id.action_cancel).performClick();
        assertEquals("Happy Rakhi", overlay.getText().toString());

        editor.findViewById(R.id.ivtext).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        ((EditText) third.findViewById(R.id.edittext)).setText("");
        // Done with empty text is accepted, and it clears the same overlay rather than being
        // refused.
        third.findViewById(R.id.action_done).performClick();
        assertEquals("", overlay.getText().toString());
    }

    /**
     * The palette is laid out at 600 by 360. A tap at y 20 hits the strip showing the current
     * colour; it keeps the picker open and the colour white. At y 120 the hue band starts with red
     * at x 0. At y 300 the grey band starts with black at x 0.
     */
    @Test
    public void colourPickerTakesHuesAndGreysAndIgnoresTheCurrentColourStrip() {
        editor.findViewById(R.id.ivtext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvcolor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View palette = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        palette.layout(0, 0, 600, 360);
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 20, 0));
        assertTrue(picker.isShowing());
        assertEquals(Color.WHITE, AppConfig.textColor);
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 120, 0));
        assertEquals(Color.RED, AppConfig.textColor);
        // A fresh picker is opened because the tap on red closed the first one.
        editor.findViewById(R.id.ivtext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvcolor).performClick();
        palette = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        palette.layout(0, 0, 600, 360);
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
        assertEquals(Color.BLACK, AppConfig.textColor);
    }

    /**
     * Gallery items 0 and 11 add the stickers s21 and rage_37, in that order, as StickerViews on
     * the canvas. Delete hides the sticker added last first, setting it GONE, so the list taken
     * earlier still holds both views.
     */
    @Test
    public void stickersAreAddedDraggedAndDeletedNewestFirst() {
        editor.findViewById(R.id.ivsticker).performClick();
        Gallery stickers = editor.findViewById(R.id.gallerySticker);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.performItemClick(null, 0, 0);
        stickers.performItemClick(null, 11, 0);
        List<StickerView> added = onCanvas(StickerView.class);
        assertEquals(2, added.size());
        assertEquals(R.drawable.s21, resourceOf(added.get(0).getDrawable()));
        assertEquals(R.drawable.rage_37, resourceOf(added.get(1).getDrawable()));
        drag(added.get(0), 40, 25);
        // A drag by (40, 25) moves the first sticker 40 to the right.
        assertEquals(40f, added.get(0).getTranslationX(), 0f);

        // The first delete hides the sticker added second and leaves the first one visible.
        editor.findViewById(R.id.ivdelete).performClick();
        assertEquals(View.GONE, added.get(1).getVisibility());
        assertEquals(View.VISIBLE, added.get(0).getVisibility());
        editor.findViewById(R.id.ivdelete).performClick();
        assertEquals(View.GONE, added.get(0).getVisibility());
    }

    /**
     * Reads the 3 by 3 matrix the shadow records for a bitmap created from another through a
     * matrix. A horizontal flip shows as MSCALE_X of -1, a vertical one as MSCALE_Y of -1.
     */
    private static float[] matrixOf(Bitmap flipped) {
        float[] values = new float[9];
        shadowOf(flipped).getCreatedFromMatrix().getValues(values);
        return values;
    }

    /**
     * The rotate tool reveals the flip panel. Each flip applies both to the preview and to the
     * app's foreground bitmap. The result is also stored as an encoded string under the preference
     * key forground, which decodes back to a 300-wide bitmap.
     */
    @Test
    public void flipMirrorsThePreviewAndTheStoredForeground() {
        editor.findViewById(R.id.ivrotate).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.flip).getVisibility());
        editor.findViewById(R.id.tvhorizontal).performClick();
        assertEquals(-1f, matrixOf(shown(preview()))[Matrix.MSCALE_X], 0f);
        assertEquals(-1f, matrixOf(app().getForegroundBitmap())[Matrix.MSCALE_X], 0f);
        assertNotNull(decode(prefs().getString("forground", null)));

        editor.findViewById(R.id.tvvertical).performClick();
        assertEquals(-1f, matrixOf(shown(preview()))[Matrix.MSCALE_Y], 0f);
        assertEquals(-1f, matrixOf(app().getForegroundBitmap())[Matrix.MSCALE_Y], 0f);
        assertEquals(300, decode(prefs().getString("forground", null)).getWidth());
    }

    /** Taps the button, waits for "Saved!" and returns the picture written. */
    private File save(String button) throws InterruptedException {
        tap(editor, button);
        // The test cannot see the save finish directly, so it polls until the latest dialog is a
        // SweetAlertDialog titled Saved!.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Saved!".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // AppConfig.savedImagePath names the written file: inside a folder called Photo Frame,
        // named image, then digits, then .png.
        File saved = new File(AppConfig.savedImagePath);
        assertEquals("Photo Frame", saved.getParentFile().getName());
        assertTrue(saved.getName().matches("image\\d+\\.png"));
        View canvas = editor.findViewById(R.id.rl);
        // The written picture has exactly the canvas's size, so the whole canvas is captured and
        // not just the photo.
        assertEquals(canvas.getWidth(), file(saved.getPath()).getWidth());
        assertEquals(canvas.getHeight(), file(saved.getPath()).getHeight());
        // Confirming closes the alert; the callers then look for the activity it started.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return saved;
    }

    /**
     * A plain file where the Photo Frame folder belongs makes writing fail. The progress dialog
     * then turns into Not saved!, and confirming it starts nothing. Once that file is deleted, the
     * same Save succeeds and confirming opens ShareActivity.
     */
    @Test
    public void saveWritesTheCanvasAndLeadsToShareOrSaysItFailed() throws Exception {
        // A file where the pictures' folder goes, so nothing can be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Frame");
        // createNewFile returns true only when nothing existed at that path, so this also shows
        // the folder was absent at the start.
        assertTrue(folder.createNewFile());
        tap(editor, "Save");
        // Waits until the dialog leaves its progress state, whichever way the save ended.
        waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() != SweetAlertDialog.PROGRESS_TYPE);
        assertEquals("Not saved!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());

        assertTrue(folder.delete());
        save("Save");
        assertEquals(ShareActivity.class.getName(), next(editor).getComponent().getClassName());
    }

    /**
     * Share saves just as Save does. The ShareActivity built from the next intent shows a bitmap
     * as wide as the saved file. Its Share button starts an intent that wraps, as EXTRA_INTENT, an
     * image/png ACTION_SEND whose stream is the saved file's Uri.
     */
    @Test
    public void shareSavesAndShareActivitySendsThePicture() throws Exception {
        File saved = save("Share");
        ShareActivity share = start(next(editor));
        assertEquals(file(saved.getPath()).getWidth(), shown((ImageView) share.findViewById(R.id.ivsaved)).getWidth());
        tap(share, "Share");
        Intent send = next(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
