/*
 * Lets the user frame a photo, decorate it and save the result as a PNG. A frame is either bundled
 * (frameIds paired with blankIds and sampleIds thumbnails) or downloaded and kept in
 * SharedPreferences as a Base64 string. applyFrame, applyPipFrame and applyPipFrameAt put the
 * frame picture on frameView and rebuild workBitmap from stored sizes and the background bitmap
 * held by UIApplication, while the movable photo sits in mainPreview. Work runs in two steps: step
 * 1 chooses frame and photo, next() opens step 2 with effects built by createFilter from
 * filterRegistry, text, stickers, delete and flip, and back2 returns to step 1. Chosen photos are
 * also written to prefs so applyFrame can restore them, and SaveTask renders canvasLayout to a
 * file. State is shared through static AppConfig fields, per-category prefs keys and helpStep,
 * which drives the two showcase tours.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Picasso;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.cynoRia.rosePhotoframe.R;
import com.cynoRia.rosePhotoframe.MovieShowBox.ui.UIApplication;
import com.cynoRia.rosePhotoframe.helpers.AppStartup;
import com.cynoRia.rosePhotoframe.helpers.ToolbarSetup;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.colorpicker.ColorPickerDialog;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.AmaroFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.BrannanFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.EarlybirdFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.Filter1977;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.HefeFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.HudsonFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.InkwellFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.LomoFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.LordKelvinFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.NashvilleFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.RiseFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.SierraFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.SutroFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.ToasterFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.ValenciaFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.WaldenFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.filters.XProIIFilter;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.sticker.StickerView;
import com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.sticker.TouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The activity is its own View.OnClickListener only so it can be handed to the ShowcaseView
 * builders, so its onClick runs for taps on the tour button and advances the tour.
 */
public class SelectedImageActivity extends Activity implements View.OnClickListener{

    /**
     * Switches between 0 and 1 on each tap of verticalLabel and only chooses the label colours;
     * the bitmap is flipped on every tap whatever its value.
     */
    int verticalFlipped=0;
    /**
     * Set in onCreate to the root of the window's decor view and handed to ToolbarSetup.setup;
     * being static, it holds the view of the most recently created instance.
     */
    public static View rootView;
    /**
     * Receives the result of com.b.a.a_2.a inside the frame methods, which recycle it and set it
     * to null before they return, so outside those calls it is null.
     */
    Bitmap maskBitmap;
    /**
     * frameView shows the frame picture as its background, mainImage shows workBitmap and
     * mainPreview the movable photo. colorButton, textToolIcon, doneButton, cancelButton and
     * fontIcon are looked up again in each text dialog that showTextEditor builds, so they refer
     * to the newest dialog.
     */
    ImageView frameView, deleteIcon, textIcon, rotateIcon,mainImage,textToolIcon, downloadButton,effectsIcon,stickerIcon,mainPreview,loadingImage,colorButton,doneButton,cancelButton,fontIcon;
    UIApplication app;
    LinearLayout stickerLayout,textLayout, rotateLayout, effectsLayout, deleteLayout, changeImage1Layout, changeImage2Layout, toolbarLayout,flipLayout;
    /**
     * canvasLayout is the R.id.rl view that saveImage draws into the file; stickers and
     * textOverlay are added to it so they end up in the saved image.
     */
    RelativeLayout canvasLayout,mainLayout,topLayout,topLayout2;
    HorizontalScrollView toolScroll;
    DisplayMetrics displayMetrics;
    SharedPreferences prefs;
    /**
     * Set to the UIApplication background whenever a frame is selected or a new background photo
     * is picked.
     */
    Bitmap originalBitmap;
    /**
     * Blank ARGB_8888 bitmap shown in mainImage, recreated by each frame method after the previous
     * one is recycled.
     */
    Bitmap workBitmap;
    Bitmap backgroundBitmap;
    Bitmap foregroundBitmap;
    /**
     * Temporary bitmap whose size drives workBitmap in applyFrame; recycled and set to null before
     * each frame method returns.
     */
    Bitmap scaledBitmap;
    ArrayList<Object> removedImages = new ArrayList<>();
    /**
     * Effect gallery icons by position. The array holds 59 entries, the same count onCreate
     * registers in filterRegistry, so a gallery position is also an index into
     * filterRegistry.filterTypes; adding a filter means adding its icon at the same index.
     */
    public static final Integer[] filterIcons = {R.drawable.ifnashvillefilter, R.drawable.if1977filter, R.drawable.ifamarofilter, R.drawable.ifbrannanfilter, R.drawable.ifearlybirdfilter
            , R.drawable.ifhefefilter, R.drawable.ifhudsonfilter,R.drawable.ifinkwellfilter,R.drawable.iflomofilter,R.drawable.iflordkelvinfilter
            ,R.drawable.ifnashvillefilter,R.drawable.ifrisefilter,R.drawable.ifsierrafilter,R.drawable.ifsutrofilter,R.drawable.iftoasterfilter
            ,R.drawable.ifvalenciafilter,R.drawable.ifwaldenfilter,R.drawable.ifxprollfilter,R.drawable.contrastfilter,R.drawable.colorinvertfilter
            ,R.drawable.pixelationfilter,R.drawable.huefilter,R.drawable.gammafilter,R.drawable.sepiafilter,R.drawable.grayscalefilter
            ,R.drawable.sharpenfilter,R.drawable.sobeledgedetection,R.drawable.embossfilter,R.drawable.posterizefilter,R.drawable.filtergroup
            ,R.drawable.saturationfilter,R.drawable.exposurefilter,R.drawable.highlightshadowfilter,R.drawable.monochromefilter
            ,R.drawable.vignettefilter,R.drawable.tonecurvefilter,R.drawable.differenceblendfilter,R.drawable.colorburnblendfilter,R.drawable.colordodgeblendfilter
            ,R.drawable.darkenblendfilter,R.drawable.dissolveblendfilter,R.drawable.exclusionblendfilter,R.drawable.hardlightblendfilter,R.drawable.lightenblendfilter
            ,R.drawable.addblendfilter,R.drawable.divideblendfilter,R.drawable.multiplyblendfilter,R.drawable.overlayblendfilter,R.drawable.screenblendfilter
            ,R.drawable.alphablendfilter,R.drawable.colorblendfilter,R.drawable.hueblendfilter,R.drawable.saturationblendfilter,R.drawable.luminosityblendfilter
            ,R.drawable.linearburnblendfilter,R.drawable.softlightblendfilter,R.drawable.subtractblendfilter,R.drawable.chromakeyblendfilter,R.drawable.lookupfilter};

    /**
     * pipGallery lists frames, stickerGallery stickers and effectGallery filters; only pipGallery
     * is visible in step 1.
     */
    Gallery pipGallery, stickerGallery, effectGallery;
    PipAdapter pipAdapter;
    EffectAdapter effectAdapter;
    StickerAdapter stickerAdapter;
    public static int defaultMode = 1;
    /**
     * Mirrors a bitmap: type 0 negates y so the image turns upside down, type 1 negates x so it
     * turns left to right. Any other type returns the same object instead of a copy. The result
     * keeps the source size, since a mirror does not change the bounds, and filtering is on.
     */
    public static Bitmap flipBitmap(Bitmap sourceBitmap,int type) {
        Matrix matrix = new Matrix();
        switch (type)  {
            case 0:
                matrix.preScale(1, -1);
                break;
            case 1:
                matrix.preScale(-1, 1);
                break;
            default:
                return sourceBitmap;
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return bitmap;
    }
    /**
     * Base64.DEFAULT accepts the line breaks that encodeBase64 writes. Decoding
     * throws IllegalArgumentException for malformed input, and decodeByteArray returns null when
     * the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
    /**
     * Gallery cell sizes, computed in onCreate from the screen: on a 1080×1920 portrait display
     * itemHeight is 1920/9 = 213 and itemWidth 1080/5 = 216. The adapters pass them to
     * Gallery.LayoutParams in the order (itemHeight, itemWidth).
     */
    int itemHeight, itemWidth;
    /**
     * Sticker gallery position i adds stickerIds[i]; StickerAdapter takes its count from this
     * array, so gallery and array stay in step.
     */
    Integer[] stickerIds = {
            R.drawable.s21,R.drawable.s210,R.drawable.s211,R.drawable.s212,R.drawable.s213,
            R.drawable.s214,R.drawable.s215,R.drawable.s216,R.drawable.s217,R.drawable.s218,
            R.drawable.s219,R.drawable.rage_37,R.drawable.s221,R.drawable.s222,R.drawable.s223,
            R.drawable.s224,R.drawable.s225,R.drawable.s226,R.drawable.s227,R.drawable.s21,
            R.drawable.s22,R.drawable.s23,R.drawable.s24,R.drawable.s25,R.drawable.s26,R.drawable.s27
            ,R.drawable.s28,R.drawable.s29,R.drawable.s14,R.drawable.s16,R.drawable.s17,R.drawable.s18
            ,R.drawable.s19,R.drawable.s110,R.drawable.s111,R.drawable.s113,R.drawable.s118
            ,R.drawable.rage_57,R.drawable.rage_59,R.drawable.rage_78,R.drawable.rage_121  ,R.drawable.rage_122
            ,R.drawable.rage_123,R.drawable.rage_124,R.drawable.rage_125,R.drawable.rage_126
            ,R.drawable.rage_127,R.drawable.rage_128,R.drawable.rage_129,R.drawable.rage_130
            ,R.drawable.rage_131,R.drawable.rage_132        };
    /**
     * Last filter built by the effect gallery; a new one is created on every tap rather than
     * reused.
     */
    GPUImageFilter currentFilter;

    /**
     * 1 while choosing frame and photo, 2 after next(). onBackPressed asks for confirmation only
     * at 2; back and back2 reset it to 1.
     */
    int step = 1;
    /**
     * Position in the showcase tours: onClick runs the case for the current value and then adds
     * one, and next() sets it to 10 when the second tour starts.
     */
    private int helpStep = 1;
    private ShowcaseView showcaseView;
    /**
     * Passed as the second argument to com.b.a.a_2.a in each frame method.
     */
    int blurRadius = 25;
    int selectedIndex = 0;
    TextOverlayView textOverlay;
    /**
     * Filled once in onCreate; registration order is gallery order, so reordering the register
     * calls changes which filter each icon applies.
     */
    final FilterRegistry filterRegistry = new FilterRegistry();
    /**
     * Category number used in prefs keys such as Pip_size and pip1String_; read from prefs in
     * onCreate and set to 1 by the pip gallery listeners.
     */
    int category;
    boolean initialized;
    TextView simpleLabel, foregroundLabel, foregroundLabel2,horizontalLabel,verticalLabel;
    int scaleFactor = 1;
    /**
     * The effect gallery redraws mainPreview only while this is 0; back2 and the foregroundLabel2
     * listener set it back to 0.
     */
    int filterApplied = 0;
    AlertDialog choosePicDialog, textDialog;
    /**
     * Set to 1 by the foregroundLabel picker, which makes onActivityResult replace the movable
     * photo; any other value makes it replace the background and rebuild the frame.
     */
    int foregroundMode;
    /**
     * Fifteen entries, like frameIds and sampleIds: bundled frame i uses blankIds[i] as
     * applyFrame's backgroundId, frameIds[i] as its foregroundId and sampleIds[i] as its
     * thumbnail, so the three arrays must keep the same length and order.
     */
    Integer[] blankIds = {R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
            R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
            R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
            R.drawable.blank};
    Integer[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,R.drawable.frame10,
            R.drawable.frame11,R.drawable.frame12,R.drawable.frame13,R.drawable.frame14,R.drawable.frame15};
    /**
     * Per-category lists read from the prefs keys pip2_ and pip3_; pip3Names supplies the
     * thumbnails PipAdapter shows for downloaded frames. Both are read from the highest number
     * down, so index 0 is the newest entry.
     */
    List<String> pip3Names,pip2Names;
    private boolean enabled = true;
    int flipCount = 0;
    /**
     * Two parallel lists: register appends to both, so filterNames.get(i) always names
     * filterTypes.get(i). The effect gallery reads only the types list.
     */
    private static class FilterRegistry {
        public List<String> filterNames = new LinkedList<String>();
        public List<FilterType> filterTypes = new LinkedList<FilterType>();

        public void register(final String name, final FilterType type) {
            filterNames.add(name);
            filterTypes.add(type);
        }
    }
    /**
     * Category chosen in the UI. Most switches act only on 1; the download button writes any value
     * from 1 to 15 back to prefs.
     */
    int categoryIndex = 1;
    /**
     * createFilter has no case for BRIGHTNESS, OPACITY, RGB, WHITE_BALANCE, BLEND_SOURCE_OVER or
     * BLEND_NORMAL, so those would throw IllegalStateException; none of them is registered in
     * onCreate.
     */
    private enum FilterType {
        NORMAL,
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA,
        SOBEL_EDGE_DETECTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA,
        BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY,RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
        BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE,
        BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT,
        BLEND_LIGHTEN,BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN,
        BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY,
        BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY,BLEND_NORMAL,
        LOOKUP_AMATORKA,
        I_1977,I_AMARO,I_BRANNAN,I_EARLYBIRD,I_HEFE,I_HUDSON,I_INKWELL,I_LOMO,I_LORDKELVIN,I_NASHVILLE,I_RISE
        ,I_SIERRA,I_SUTRO,I_TOASTER,I_VALENCIA,I_WALDEN,I_XPROII
    }

    /**
     * View.setAlpha exists from API level 11, so on older devices this does nothing and the tour
     * leaves the views at full opacity.
     */
    private void setViewsAlpha(float alpha, View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View each : views) {
                each.setAlpha(alpha);
            }
        }
    }

    /**
     * Builds a two-input blend filter through its public no-argument constructor and sets
     * R.drawable.bg as the second image. If construction throws, null is returned; if only
     * decoding or setBitmap throws, the filter comes back without its second image. The stack
     * trace is printed in both cases.
     */
    private static GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter filter = null;
        try {
            filter = filterClass.newInstance();
            filter.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.bg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }
    /**
     * Maps a FilterType to a freshly built GPUImage filter with fixed settings. Nothing is cached,
     * so each call allocates again and, for lookup, tone-curve and blend types, reads a resource
     * again. The effect gallery never calls it for position 0, so the NORMAL case is reached only
     * by a direct call.
     */
    private static GPUImageFilter createFilter(Context context, FilterType type) {
        GPUImageFilter filter = null;
        switch (type) {
            case NORMAL:
                filter = new GPUImageContrastFilter(0.0f);
                break;
            case CONTRAST:
                filter = new GPUImageContrastFilter(2.0f);
                break;
            case GAMMA:
                filter = new GPUImageGammaFilter(1.0f);
                break;
            case INVERT:
                filter = new GPUImageColorInvertFilter();
                break;
            case PIXELATION:
                filter = new GPUImagePixelationFilter();
                break;
            case HUE:
                filter = new GPUImageHueFilter(140.0f);
                break;
            case GRAYSCALE:
                filter = new GPUImageGrayscaleFilter();
                break;
            case SEPIA:
                filter = new GPUImageSepiaFilter();
                break;
            case SHARPEN:
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                filter = sharpness;
                break;
            case SOBEL_EDGE_DETECTION:
                filter = new GPUImageSobelEdgeDetection();
                break;
            case EMBOSS:
                filter = new GPUImageEmbossFilter();
                break;
            case POSTERIZE:
                filter = new GPUImagePosterizeFilter();
                break;
            // The group runs its filters in list order: contrast first, then directional Sobel
            // edges, then grayscale on that output.
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                filter = new GPUImageFilterGroup(filters);
                break;

            case SATURATION:
                filter = new GPUImageSaturationFilter(1.0f);
                break;
            case EXPOSURE:
                filter = new GPUImageExposureFilter(0.0f);
                break;
            case HIGHLIGHT_SHADOW:
                filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                break;
            case MONOCHROME:
                filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                break;
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                filter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                break;
            // The curve is read from the raw resource stream, which is handed to the library and
            // not closed here.
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.tone_cuver_sample));
                filter = toneCurveFilter;
                break;
            case BLEND_DIFFERENCE:
                filter = createBlendFilter(context, GPUImageDifferenceBlendFilter.class);
                break;
            case BLEND_COLOR_BURN:
                filter = createBlendFilter(context, GPUImageColorBurnBlendFilter.class);
                break;
            case BLEND_COLOR_DODGE:
                filter = createBlendFilter(context, GPUImageColorDodgeBlendFilter.class);
                break;
            case BLEND_DARKEN:
                filter = createBlendFilter(context, GPUImageDarkenBlendFilter.class);
                break;
            case BLEND_DISSOLVE:
                filter = createBlendFilter(context, GPUImageDissolveBlendFilter.class);
                break;
            case BLEND_EXCLUSION:
                filter = createBlendFilter(context, GPUImageExclusionBlendFilter.class);
                break;
            case BLEND_HARD_LIGHT:
                filter = createBlendFilter(context, GPUImageHardLightBlendFilter.class);
                break;
            case BLEND_LIGHTEN:
                filter = createBlendFilter(context, GPUImageLightenBlendFilter.class);
                break;

            case BLEND_ADD:
                filter = createBlendFilter(context, GPUImageAddBlendFilter.class);
                break;
            case BLEND_DIVIDE:
                filter = createBlendFilter(context, GPUImageDivideBlendFilter.class);
                break;
            case BLEND_MULTIPLY:
                filter = createBlendFilter(context, GPUImageMultiplyBlendFilter.class);
                break;
            case BLEND_OVERLAY:
                filter = createBlendFilter(context, GPUImageOverlayBlendFilter.class);
                break;
            case BLEND_SCREEN:
                filter = createBlendFilter(context, GPUImageScreenBlendFilter.class);
                break;
            case BLEND_ALPHA:
                filter = createBlendFilter(context, GPUImageAlphaBlendFilter.class);
                break;
            case BLEND_COLOR:
                filter = createBlendFilter(context, GPUImageColorBlendFilter.class);
                break;
            case BLEND_HUE:
                filter = createBlendFilter(context, GPUImageHueBlendFilter.class);
                break;
            case BLEND_SATURATION:
                filter = createBlendFilter(context, GPUImageSaturationBlendFilter.class);
                break;
            case BLEND_LUMINOSITY:
                filter = createBlendFilter(context, GPUImageLuminosityBlendFilter.class);
                break;
            case BLEND_LINEAR_BURN:
                filter = createBlendFilter(context, GPUImageLinearBurnBlendFilter.class);
                break;
            case BLEND_SOFT_LIGHT:
                filter = createBlendFilter(context, GPUImageSoftLightBlendFilter.class);
                break;

            case BLEND_SUBTRACT:
                filter = createBlendFilter(context, GPUImageSubtractBlendFilter.class);
                break;
            case BLEND_CHROMA_KEY:
                filter = createBlendFilter(context, GPUImageChromaKeyBlendFilter.class);
                break;
            // Colours are remapped through the lookup_amatorka texture, decoded from resources on
            // every call.
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.lookup_amatorka));
                filter = amatorka;
                break;
            // These filters take the context so they can reach app resources; each call builds a
            // new instance.
            case I_1977:
                filter = new Filter1977(context);
                break;
            case I_AMARO:
                filter = new AmaroFilter(context);
                break;
            case I_BRANNAN:
                filter = new BrannanFilter(context);
                break;
            case I_EARLYBIRD:
                filter = new EarlybirdFilter(context);
                break;
            case I_HEFE:
                filter = new HefeFilter(context);
                break;
            case I_HUDSON:
                filter = new HudsonFilter(context);
                break;
            case I_INKWELL:
                filter = new InkwellFilter(context);
                break;
            case I_LOMO:
                filter = new LomoFilter(context);
                break;
            case I_LORDKELVIN:
                filter = new LordKelvinFilter(context);
                break;
            case I_NASHVILLE:
                filter = new NashvilleFilter(context);
                break;
            case I_RISE:
                filter = new RiseFilter(context);
                break;
            case I_SIERRA:
                filter = new SierraFilter(context);
                break;
            case I_SUTRO:
                filter = new SutroFilter(context);
                break;
            case I_TOASTER:
                filter = new ToasterFilter(context);
                break;
            case I_VALENCIA:
                filter = new ValenciaFilter(context);
                break;
            case I_WALDEN:
                filter = new WaldenFilter(context);
                break;
            case I_XPROII:
                filter = new XProIIFilter(context);
                break;

            // Reached for enum values without a case; see the note on FilterType.
            default:
                throw new IllegalStateException("No filter of that type!");
        }

        return filter;
    }



    /**
     * Compresses to PNG, which is lossless, so the quality 100 has no effect; the bytes are then
     * Base64-encoded with DEFAULT flags, which insert line breaks. The whole image ends up in one
     * prefs string, so its length grows with the pixel count.
     */
    public static String encodeBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    String[] fontFilesShort = new String[] {
            "1.otf","2.ttf","3.ttf","4.otf","5.ttf","6.ttf","7.ttf"
    };
    /**
     * The font list in use: FontAdapter shows one cell per entry and AppConfig.fontIndex indexes
     * it, so that index must stay in 0 to 14.
     */
    String[] fontFiles = new String[] {
            "1.otf","2.ttf","3.ttf","4.ttf","5.ttf","6.ttf","7.ttf","8.ttf","9.ttf","10.ttf"
            ,"11.ttf","12.ttf","13.ttf","14.ttf","15.ttf"
    };
    /**
     * Raw AsyncTask: onPreExecute shows the progress dialog on the UI thread, doInBackground runs
     * saveImage on a worker thread, and onPostExecute hands the File, or null, to onSaveComplete
     * back on the UI thread.
     */
    private class SaveTask extends AsyncTask {

        /**
         * The names are not used; saveImage builds its own file name.
         */
        protected File saveInBackground(String... imageNames) {
            File imageFile = saveImage();
            return imageFile;
        }

        /**
         * super.onPostExecute is the empty AsyncTask default. A null file shows an error dialog
         * and stops; success shows a dialog whose confirm button opens ShareActivity.
         */
        protected void onSaveComplete(File file) {
            super.onPostExecute(file);
            hideProgress();
            if (file == null) {
                new SweetAlertDialog(SelectedImageActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Not saved!")
                        .setContentText("Save failed....!")
                        .show();
                return;
            }
            final SweetAlertDialog sweetAlertDialog;
            sweetAlertDialog = new SweetAlertDialog(SelectedImageActivity.this, SweetAlertDialog.SUCCESS_TYPE);
            sweetAlertDialog.setTitleText("Saved!")
                    .setContentText("Save successful....!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismiss();
                            startActivity(new Intent(SelectedImageActivity.this,ShareActivity.class));
                        }
                    })
                    .show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // save and share hand a String[] to execute as the varargs array itself, so its
            // runtime type is String[] and this cast holds; calling execute with separate
            // arguments would build an Object[] and make the cast throw ClassCastException.
            return saveInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {

            onSaveComplete(((File) o));
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * Renders the canvas layout at its on-screen size, so the file holds exactly what is shown,
     * including stickers and text. Views set to GONE are not drawn. Null is returned when writing
     * failed.
     */
    private File saveImage() {
        Calendar cal = Calendar.getInstance();
        RelativeLayout canvasView = (RelativeLayout) findViewById(R.id.rl);
        // The bitmap matches the view's current size; before layout both values are 0 and
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        canvasView.draw(c);
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        // The folder sits under the external storage root; mkdirs returns false when it already
        // exists, and that result is ignored.
        File saveDirectory = new File(sdCardDirectory.getAbsolutePath() + "/Photo Frame/");
        saveDirectory.mkdirs();
        // Milliseconds since the epoch make names unique for saves at least a millisecond apart.
        String imageName = "image" + cal.getTimeInMillis() + ".png";
        // Stored before writing, so it holds the new path even when the write fails and null is
        // returned.
        AppConfig.savedImagePath = sdCardDirectory.getAbsolutePath() + "/Photo Frame/" + imageName;
        File f = new File(saveDirectory, imageName);
        // try-with-resources closes the stream on both paths; any exception during compress or
        // flush makes the method return null.
        try (FileOutputStream outputStream = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps can list it; the callback
        // does nothing.
        MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return f;
    }
    /**
     * Universal Image Loader singleton, configured in onCreate and used by PipAdapter for
     * downloaded thumbnails.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    /**
     * Opens the picker at AppConfig.textColor. A choice updates AppConfig and the dialog's preview
     * only; textOverlay takes the colour when Done is tapped.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(SelectedImageActivity.this, AppConfig.textColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                AppConfig.textColor = color;
                textPreview.setTextColor(color);
                textPreview.setHintTextColor(color);
            }
        });
        colorPickerDialog.show();
    }


    /**
     * Stickers in the order added, which is also their drawing order in canvasLayout; delete
     * removes the last one.
     */
    ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * The sticker gallery sets this to false just before toggleStickerTouch, so that call takes
     * its enable branch.
     */
    boolean stickerMode = false;
    int emptyCount = 0;

    /**
     * Returns the market: link when some installed app can open it, otherwise the https store
     * page; the caller builds its own VIEW intent from the string.
     */
    private String getStoreUrl() {

        String url = "market://details?id=" + "com.example.rosephotoframe";

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (i.resolveActivity(getApplicationContext().getPackageManager()) != null) {
        } else {
            url = "https://play.google.com/store/apps/details?id=" + "com.example.rosephotoframe";
        }
        return url;
    }

    /**
     * Scales uniformly by one factor chosen from the short side: portrait uses newHeight/width,
     * otherwise newWidth/height. A 400×600 bitmap with newHeight 500 gives 1.25 and 500×750; an
     * 800×600 one with newWidth 300 gives 0.5 and 400×300. The aspect ratio is kept, so the result
     * need not equal the requested size, and filtering is off.
     */
    public Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scale = 1;
        if (width < height) {

            scale = (float) newHeight / width;
        } else {

            scale = (float) newWidth / height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
    /**
     * Full-screen text editor. Colour and font choices go to AppConfig, and the overlay text
     * textOverlay is updated only by Done.
     */
    public void showTextEditor() {
        // The fullscreen theme makes the dialog cover the whole screen.
        textDialog = new AlertDialog.Builder(SelectedImageActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        LayoutInflater inflater = this.getLayoutInflater();

        View layout = inflater.inflate(R.layout.frag_editor_text, null);
        textDialog.setView(layout);
        // An AlertDialog builds its content when first shown, so findViewById on the dialog needs
        // show() first.
        textDialog.show();

        RelativeLayout controlContainer = (RelativeLayout) textDialog.findViewById(R.id.fg_editor_text_control_rl);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The controls take the lower half of the screen height and the full width.
        controlContainer.getLayoutParams().height = metrics.heightPixels/2;
        controlContainer.getLayoutParams().width = metrics.widthPixels;
        textDialog.show();
        textPreview = ((TextView) textDialog.findViewById(R.id.TextviewName));
        colorButton = ((ImageView) textDialog.findViewById(R.id.tvcolor));
        textToolIcon = ((ImageView) textDialog.findViewById(R.id.ivtext));
        fontGrid = ((GridView) textDialog.findViewById(R.id.gridViewFont));
        textInput = ((EditText) textDialog.findViewById(R.id.edittext));
        textInput.setHintTextColor(Color.WHITE);
        // fontIndex carries over from earlier edits, so the preview opens in the last chosen font.
        textPreview.setTypeface(Typeface.createFromAsset(SelectedImageActivity.this.getAssets(),SelectedImageActivity.this.fontFiles[AppConfig.fontIndex]));
        final LinearLayout editTextLayout = (LinearLayout) textDialog.findViewById(R.id.edittextlayout);
        editTextLayout.setVisibility(View.VISIBLE);
        fontGrid.setVisibility(View.GONE);
        textPreview = ((TextView) textDialog.findViewById(R.id.TextviewName));
        textPreview.setHintTextColor(Color.WHITE);
        doneButton = (ImageView) textDialog.findViewById(R.id.action_done);
        cancelButton = (ImageView) textDialog.findViewById(R.id.action_cancel);
        fontIcon = (ImageView) textDialog.findViewById(R.id.ivfont);
        fontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        textPreview.setTextColor(AppConfig.textColor);
        fontGrid.setAdapter(new FontAdapter());
        // The preview starts with the overlay's current text, while the input field starts empty;
        // the first keystroke replaces the preview with the input's content.
        if(textOverlay.getText().toString().equals("")){
            textPreview.setText("");
        }else {
            textPreview.setText(textOverlay.getText().toString());
        }
        fontIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("Hide keyboard","....");
                InputMethodManager methodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so an open keyboard closes before the
                // font grid takes the place of the input.
                methodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                fontGrid.setVisibility(View.VISIBLE);
                editTextLayout.setVisibility(View.GONE);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colour and font are applied even when the text is empty; empty text clears the
                // overlay.
                textOverlay.setTextColor(AppConfig.textColor);
                textOverlay.setTypeface(Typeface.createFromAsset(SelectedImageActivity.this.getAssets(),SelectedImageActivity.this.fontFiles[AppConfig.fontIndex]));
                String text = textPreview.getText().toString();
                if (text.length() > 0) {

                    textOverlay.setText(text);
                    textDialog.dismiss();
                } else {
                    textOverlay.setText("");
                    textDialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
                colorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showColorPicker();

                    }
                });
        // Only afterTextChanged acts: it copies the whole input into the preview, and Done reads
        // the preview.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = textInput.getText().toString();
                textPreview.setText(text);
            }
        });
        // Switches back from the font grid to the text input.
        textToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fontGrid.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.VISIBLE);

            }
        });
        // The overlay gets a fresh TouchListener each time the editor opens.
        textOverlay.setOnTouchListener(new TouchListener());
    }


            /**
             * Font grid cells are inflated fresh on each call, ignoring convertView. A tap sets
             * the dialog preview's typeface and stores the position in AppConfig.fontIndex, which
             * Done and the next editor read.
             */
            public class FontAdapter extends BaseAdapter {
                @Override
                public int getCount() {
                    return fontFiles.length;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) SelectedImageActivity.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View cell = inflater.inflate(R.layout.fontlayout, null);

                    // set value into textview
                    TextView textView = (TextView) cell
                            .findViewById(R.id.grid_text);
                    textView.setText("Font");
                    textView.setTextSize(25);
                    // Each cell loads its typeface from assets by fontFiles[position] when it is
                    // built.
                    final Typeface typeface = Typeface.createFromAsset(getAssets(),fontFiles[position]);
                    textView.setTypeface(typeface);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textPreview.setTypeface(typeface);
                            AppConfig.fontIndex = position;

                        }
                    });

                    return cell;
                }
            }
    GridView fontGrid;
    TextView textPreview;
    EditText textInput;
    /**
     * Applies a downloaded frame by 0-based index: its Base64 image is read from pip1String_ plus
     * category plus index + 1. Category and number are joined without a separator, so category 1
     * with index 1 reads pip1String_12.
     */
    public void applyPipFrame(ImageView imageView,int index) {
        String pipString = prefs.getString("pip1String_"+category + (index+1), "Arjun");
        // The placeholder is the default for a missing key. The entry is then dropped: Pip_size
        // shrinks by one when above 0, its keys are removed, both name lists are reloaded and
        // category 1 rebuilds its adapter so PipAdapter reads the new count.
        if (pipString.equals("Arjun")) {
            Toast.makeText(SelectedImageActivity.this,"Download failed...",Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = prefs.edit();
            int pipSize = prefs.getInt("Pip_size"+category, 0);
            if (pipSize > 0) {
                editor.putInt("Pip_size"+category, pipSize - 1);
                editor.remove("pip1String_"+category + (index+1));
                editor.remove("pip3String_"+category + (index+1));
                // Its URLs are stored one below its image, under index.
                editor.remove("pip2_"+category + index);
                editor.remove("pip3_"+category + index);
                editor.commit();
                pip2Names = loadPip2Names();
                pip3Names = loadPip3Names();
                switch (category){
                    case 1:
                        pipAdapter = new PipAdapter(SelectedImageActivity.this);
                        pipGallery.setAdapter(pipAdapter);
                        break;
                }

            }
            // the placeholder string is not valid Base64
            return;
        }
        // decodeBase64 throws on malformed text and returns null when the bytes are not an image.
        Bitmap foreground = decodeBase64(pipString);
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
        frameView.setBackgroundDrawable(new BitmapDrawable(getResources(), foreground));
        foregroundBitmap = foreground;
        backgroundBitmap = background;
        // On the first call workBitmap is null; the NullPointerException from recycle is caught
        // and printed.
        try {
            workBitmap.recycle();
            workBitmap = null;
        } catch (Exception e){
            e.printStackTrace();
        }
        // Uses the sizes applyFrame last recorded in AppConfig; a zero size makes createBitmap
        // throw IllegalArgumentException.
        scaledBitmap = scaleBitmap(background, AppConfig.foregroundHeight, AppConfig.foregroundWidth);
        workBitmap = Bitmap.createBitmap(AppConfig.workHeight, AppConfig.workWidth, Bitmap.Config.ARGB_8888);
        // app.getBackgroundBitmap must be non-null here, since scaleBitmap reads its width at
        // once.
        maskBitmap = com.b.a.a_2.a(scaleBitmap(app.getBackgroundBitmap(), AppConfig.foregroundHeight, AppConfig.foregroundWidth), blurRadius);
        // The frame picture is frameView's background; mainImage shows only the blank workBitmap.
        mainImage.setImageBitmap(workBitmap);
        // Takes mainImage's laid-out size; before layout both values are 0.
        frameView.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getHeight(),mainImage.getWidth()));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            // Only workBitmap, foregroundBitmap and backgroundBitmap outlive the call; the
            // temporary bitmaps are recycled to free pixel memory at once.
            scaledBitmap.recycle();
            scaledBitmap = null;
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            maskBitmap.recycle();
            maskBitmap = null;
        } catch (Exception e){
            e.printStackTrace();
        }
        System.gc();
        // Hides the loading image that onCreate shows when AppConfig.loadingState is 1.
        loadingImage.setVisibility(View.GONE);
    }


    /**
     * Applies a bundled frame: backgroundId is the blank drawable and foregroundId the frame
     * drawable. foregroundBitmap receives a copy decoded from backgroundId and backgroundBitmap
     * one from foregroundId; the copies are mutable, so the decoded originals can be recycled
     * straight away.
     */
    public void applyFrame(ImageView imageView, int backgroundId, int foregroundId) {
        Bitmap foreground = BitmapFactory.decodeResource(getResources(), foregroundId);
        Bitmap background = BitmapFactory.decodeResource(getResources(), backgroundId);

        foregroundBitmap = background.copy(background.getConfig(), true);
        backgroundBitmap = foreground.copy(foreground.getConfig(), true);
        foreground.recycle();
        background.recycle();
        frameView.setBackgroundResource(foregroundId);

        try {
            workBitmap.recycle();
            workBitmap = null;
        } catch (Exception e){
            e.printStackTrace();
        }
        // The blank drawable, decoded again, sets the size of workBitmap and of the sizes recorded
        // below.
        scaledBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);

        // With no background in UIApplication, for example after the process was recreated, both
        // photos are restored from the Base64 strings that saveForegroundPref and
        // saveBackgroundPref wrote.
        if (app.getBackgroundBitmap() == null){
            Bitmap fore = loadForegroundBitmap();
            Bitmap back = loadBackgroundBitmap();

            mainPreview.setImageBitmap(fore);
            app.setBackgroundBitmap(back);
            app.setForegroundBitmap(fore);
        }

        // workBitmap takes the blank drawable's decoded size, which depends on the screen density
        // bucket the resource comes from.
        workBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap = com.b.a.a_2.a(scaleBitmap(app.getBackgroundBitmap(), scaledBitmap.getWidth(), scaledBitmap.getHeight()), blurRadius);
        Canvas canvas = new Canvas(workBitmap);
        mainImage.setImageBitmap(workBitmap);

        // These AppConfig sizes are what applyPipFrame and applyPipFrameAt reuse later. View sizes
        // read here are 0 when the call comes from onCreate, before the first layout pass.
        AppConfig.foregroundHeight = scaledBitmap.getHeight();
        AppConfig.foregroundWidth = scaledBitmap.getWidth();
        AppConfig.maskHeight = maskBitmap.getHeight();
        AppConfig.maskWidth = maskBitmap.getWidth();
        AppConfig.workHeight = workBitmap.getHeight();
        AppConfig.workWidth = workBitmap.getWidth();
        AppConfig.canvasHeight = canvas.getHeight();
        AppConfig.canvasWidth = canvas.getWidth();
        AppConfig.mainHeight = mainImage.getHeight();
        AppConfig.mainWidth = mainImage.getWidth();
        AppConfig.frameHeight = frameView.getHeight();
        AppConfig.frameWidth = frameView.getWidth();
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            scaledBitmap.recycle();
            scaledBitmap = null;
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            maskBitmap.recycle();
            maskBitmap = null;
        } catch (Exception e){
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Appends the sticker to the list and to canvasLayout; a later sticker is drawn over earlier
     * ones, and all of them appear in the saved image.
     */
    public void addSticker(StickerView st) {
        stickerViews.add(st);
        canvasLayout.addView(st);

    }



    /**
     * With stickerMode true, dragging stops, a tap hides the sticker and the delete button turns
     * red; otherwise dragging is restored and the background cleared.
     */
    public void toggleStickerTouch() {
        if (stickerMode) {
            disableStickerTouch();
            deleteLayout.setBackgroundColor(Color.RED);
        } else {
            enableStickerTouch();
            deleteLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Persists the movable photo under the key forground, which loadForegroundBitmap reads with
     * the same spelling. commit writes synchronously on the calling thread, after the PNG encode.
     */
    public void saveForegroundPref(Bitmap in) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("forground", encodeBase64(in));
        editor.commit();
    }

    /**
     * Persists the background photo under the key background, read back by loadBackgroundBitmap
     * when UIApplication has lost it.
     */
    public void saveBackgroundPref(Bitmap in) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("background", encodeBase64(in));
        editor.commit();
    }



    /**
     * Like applyPipFrame, but index is the stored number itself, with no + 1. The pip gallery
     * passes pip2Names.size() - position: with three downloads, position 0 gives 3 and reads
     * pip1String_13, the newest, while its thumbnail came from pip3_12.
     */
    public void applyPipFrameAt(ImageView imageView,int index){
        String pipString = prefs.getString("pip1String_"+category + index, "Arjun");
        if (pipString.equals("Arjun")) {
            Toast.makeText(SelectedImageActivity.this,"Download failed...",Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = prefs.edit();
            int pipSize = prefs.getInt("Pip_size"+category, 0);
            if (pipSize > 0) {
                editor.putInt("Pip_size"+category, pipSize - 1);
                // The missing entry's own keys: its image under index, its URLs one slot below.
                editor.remove("pip1String_"+category + index);
                editor.remove("pip3String_"+category + index);
                editor.remove("pip2_"+category + (index-1));
                editor.remove("pip3_"+category + (index-1));
                editor.commit();
                pip2Names = loadPip2Names();
                pip3Names = loadPip3Names();
                switch (category){
                    case 1:
                        pipAdapter = new PipAdapter(SelectedImageActivity.this);
                        pipGallery.setAdapter(pipAdapter);
                        break;
                }


            }
        } else {
            // Same rebuild as in applyPipFrame, reusing the sizes applyFrame stored in AppConfig.
            Bitmap foreground = decodeBase64(pipString);
            Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
            frameView.setBackgroundDrawable(new BitmapDrawable(getResources(), foreground));
            foregroundBitmap = foreground;
            backgroundBitmap = background;
            try {
                workBitmap.recycle();
                workBitmap = null;
            } catch (Exception e){
                e.printStackTrace();
            }
            scaledBitmap = scaleBitmap(background, AppConfig.foregroundHeight, AppConfig.foregroundWidth);
            workBitmap = Bitmap.createBitmap(AppConfig.workHeight, AppConfig.workWidth, Bitmap.Config.ARGB_8888);
            maskBitmap = com.b.a.a_2.a(scaleBitmap(app.getBackgroundBitmap(), AppConfig.foregroundHeight, AppConfig.foregroundWidth), blurRadius);
            mainImage.setImageBitmap(workBitmap);
            frameView.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getHeight(),mainImage.getWidth()));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try {
                scaledBitmap.recycle();
                scaledBitmap = null;
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                maskBitmap.recycle();
                maskBitmap = null;
            } catch (Exception e){
                e.printStackTrace();
            }
            System.gc();
        }

    }


    /**
     * Leave confirmation: Yes opens MainActivity and finishes this activity, No only dismisses.
     * The title feature is removed before the dialog is shown, as requestWindowFeature requires.
     */
    public void showConfirmDialog(String s) {
        final AlertDialog alertDialog = new AlertDialog.Builder(SelectedImageActivity.this).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(s);
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(SelectedImageActivity.this, MainActivity.class));
                finish();
            }
        });

        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * With step reset to 1, onBackPressed skips the confirmation and goes straight to
     * MainActivity.
     */
    public void back(View view) {
        step = 1;

        onBackPressed();
    }

    /**
     * Leaves step 2 for step 1: restores dragging on mainPreview, clicks foregroundLabel2 so its
     * listener resets filterApplied, brings back the frame gallery, tool scroller and top bar, and
     * hides the step-2 tools and galleries.
     */
    public void back2(View view) {
        step = 1;
        mainPreview.setOnTouchListener(new TouchListener());
        foregroundLabel2.performClick();
        changeImage2Layout.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        switch (categoryIndex){
            case 1:
                pipGallery.setVisibility(View.VISIBLE);
                simpleLabel.setTextColor(Color.parseColor("#00ff00"));
                break;

        }
        flipLayout.setVisibility(View.GONE);
        mainPreview.setOnTouchListener(new TouchListener());
        filterApplied=0;
        toolbarLayout.setVisibility(View.GONE);
        changeImage1Layout.setVisibility(View.VISIBLE);
        changeImage2Layout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        topLayout2.setVisibility(View.GONE);
        toolScroll.setVisibility(View.VISIBLE);
        effectGallery.setVisibility(View.GONE);
        stickerGallery.setVisibility(View.GONE);
    }

    /**
     * save and share both run the same SaveTask; the share screen is reached from its success
     * dialog.
     */
    public void save(View view) {
        new SaveTask().execute(new String[]{""});
    }

    public void share(View view) {
        new SaveTask().execute(new String[]{""});
    }

    /**
     * Enters step 2. Removing mainPreview's touch listener fixes the photo in place while effects,
     * text and stickers are added, and the tool icons return to their unselected images.
     */
    public void next(View view) {
        step = 2;



        mainPreview.setOnTouchListener(null);
        effectsIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.effect));
        textIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.text));
        stickerIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.sticker));
        deleteIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.delete));
        rotateIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.rotation));
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);

        // The second tour starts at helpStep 10 so onClick continues with its later cases.
        // singleShot(42) also lets the library skip the tour once it has been shown under id 42,
        // independent of help2.
        if (prefs.getInt("help2", 0) == 0) {
            helpStep = 10;
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(findViewById(R.id.iveffects)))
                    .setOnClickListener(this)
                    .singleShot(42)
                    .build();
            showcaseView.setContentTitle("Choose Effects");
            showcaseView.setContentText("You can Apply Effects from this.");
            showcaseView.setButtonText("Next");
        }
        // INVISIBLE hides the layout but keeps its space, unlike GONE.
        changeImage2Layout.setVisibility(View.INVISIBLE);

        downloadButton.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        toolScroll.setVisibility(View.GONE);
        changeImage1Layout.setVisibility(View.GONE);
        pipGallery.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        topLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the category from prefs rather than the field and returns exactly Pip_size entries
     * from the highest number down: with size 3 in category 1 it reads pip2_12, pip2_11, pip2_10.
     * A missing key adds null, and a size of 0 gives an empty list.
     */
    public List<String> loadPip2Names() {
        List<String> namesList = new ArrayList<String>();

        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        int c = prefs.getInt("category", 1);
        int size = prefs.getInt("Pip_size"+c, 0);
        for (int i=size-1; i>=0; i--) {
            String name = prefs.getString("pip2_"+c + i, null);
            namesList.add(name);
        }
        return namesList;
    }
    /**
     * Same order and rules as loadPip2Names over the pip3_ keys; PipAdapter uses entry i as the
     * URL of thumbnail i.
     */
    public List<String> loadPip3Names() {
        List<String> namesList = new ArrayList<String>();

        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        int c = prefs.getInt("category", 1);
        int size = prefs.getInt("Pip_size"+c, 0);
        Log.e("cattttttttttttt:..",""+c);
        for (int i=size-1; i>=0; i--) {
            String name = prefs.getString("pip3_"+c + i, null);
            namesList.add(name);
        }
        return namesList;
    }

    /**
     * Each call creates a new dialog and keeps only the latest in progressDialog, so calls must
     * pair with hideProgress; hideProgress before any showProgress throws NullPointerException.
     */
    public void showProgress() {
        progressDialog = new SweetAlertDialog(SelectedImageActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("Loading")
                .setContentText("Please Wait....!")
                .show();
    }
    private SweetAlertDialog progressDialog;
    public void hideProgress() {
        progressDialog.dismiss();
    }
    /**
     * Reads the photo saved by saveForegroundPref; for a missing key the default string goes
     * through decodeBase64, whose rules apply.
     */
    public Bitmap loadForegroundBitmap() {
        String imString = prefs.getString("forground", "");
        return decodeBase64(imString);
    }
    /**
     * Counterpart of loadForegroundBitmap for the background key.
     */
    public Bitmap loadBackgroundBitmap() {
        String imString = prefs.getString("background", "");
        return decodeBase64(imString);
    }

    /**
     * Handles pictures from the camera (111) and the gallery (222); other results are ignored.
     * choosePicDialog was created by the foregroundLabel listener before either picker started, so
     * it exists here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK){
            choosePicDialog.dismiss();
            // The camera was asked to write temp.jpg in the external storage root; the directory
            // is listed to find it, and when it is absent f stays the directory itself.
            if (requestCode == 111) {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                try {
                    Glide.with(SelectedImageActivity.this)
                            .load(f)
                            // The camera always writes the same temp.jpg, so Glide's caches are skipped.
                            .asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new SimpleTarget<Bitmap>(512,512) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            Matrix matrix = new Matrix();
                            // Glide has turned the bitmap by its EXIF orientation, so later flips,
                            // filters and saves all work on the upright image.
                            // Mode 1 replaces the movable photo. Otherwise the background is
                            // replaced and the current frame is rebuilt around it.
                            if (foregroundMode == 1) {
                                // The copy made through the identity matrix is stored in
                                // UIApplication, then in prefs, then shown in the preview.
                                app.setForegroundBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                                saveForegroundPref(app.getForegroundBitmap());
                                mainPreview.setImageBitmap(app.getForegroundBitmap());
                            } else {
                                app.setBackgroundBitmap(Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                                originalBitmap = app.getBackgroundBitmap();
                                saveBackgroundPref(app.getBackgroundBitmap());

                                // Only category 1 rebuilds here, using the bundled frame at
                                // selectedPosition.
                                switch (categoryIndex){
                                    case 1:
                                        applyFrame(mainImage,blankIds[selectedPosition],frameIds[selectedPosition]);
                                        break;
                                }
                            }
                        }
                    });

                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (requestCode == 222){
                try {
                    // Glide turns gallery picks by their EXIF orientation too.
                    Glide.with(SelectedImageActivity.this)
                            .load(ImagePathResolver.getPath(this, data.getData()))
                            .asBitmap().into(new SimpleTarget<Bitmap>(512, 512) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            // The picked bitmap is stored as delivered, without the copy the
                            // camera path makes.
                            if (foregroundMode == 1) {
                                app.setForegroundBitmap(bitmap);
                                mainPreview.setImageBitmap(app.getForegroundBitmap());
                                saveForegroundPref(bitmap);
                            } else {
                                app.setBackgroundBitmap(bitmap);
                                saveBackgroundPref(bitmap);
                                originalBitmap = bitmap;
                                switch (categoryIndex){
                                    case 1:

                                        // A selected item below sampleIds.length, which is 15,
                                        // rebuilds the bundled frame at selectedPosition; a higher
                                        // value reapplies a downloaded frame, passing
                                        // AppConfig.selectedItem to applyPipFrame as its 0-based
                                        // index.
                                        if(AppConfig.selectedItem < sampleIds.length){
                                            applyFrame(mainImage, blankIds[selectedPosition],frameIds[selectedPosition]);
                                        }else {
                                            applyPipFrame(mainImage,AppConfig.selectedItem);
                                        }
                                        break;
                                }
                            }
                        }
                    });

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In step 2 a confirmation appears; otherwise MainActivity opens and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if(step==2){
            showConfirmDialog(" All Editing will be lost.Do you want to Leave editing photo?");
        }else{
            startActivity(new Intent(SelectedImageActivity.this,MainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // helpStep counts tour clicks: each click runs the case for the current value, then
        // increments. A value without a case, such as 2, makes that click change nothing. The
        // first tour uses 1, 3 and 4; the second starts at 10 and ends at 14.
        switch (helpStep) {
            // Moves the highlight from the download button to foregroundLabel.
            case 1:
                showcaseView.setShowcase(new ViewTarget(foregroundLabel), true);
                showcaseView.setContentTitle("Change Photo");
                showcaseView.setContentText("You can change foreground image  by pressing this button.");

                break;




            // Target.NONE removes the highlight for the closing card, and the step-1 controls are
            // dimmed to 0.4 while it shows.
            case 3:
                showcaseView.setTarget(Target.NONE);
                showcaseView.setContentTitle("Complete");
                showcaseView.setContentText("Enjoy this app...");
                showcaseView.setButtonText("Close");
                setViewsAlpha(.4f, downloadButton, toolScroll, foregroundLabel, toolScroll);
                break;
            // help1 = 1 stops onCreate from starting the first tour again; the dimmed views return
            // to full opacity.
            case 4:
                prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("help1", 1);
                editor.commit();
                showcaseView.hide();
                setViewsAlpha(1f, downloadButton, toolScroll, foregroundLabel);
                break;
            // Cases 10 to 12 move the highlight across the step-2 tools after the effects button
            // the tour opened on.
            case 10:
                showcaseView.setShowcase(new ViewTarget(textLayout), true);
                showcaseView.setContentTitle("Insert Text");
                showcaseView.setContentText("You can Insert Effective Text from this.");
                break;
            case 11:
                showcaseView.setShowcase(new ViewTarget(stickerLayout), true);
                showcaseView.setContentTitle("Choose Sticker");
                showcaseView.setContentText("You canAdd stickers on image from this.");
                break;

            case 12:
                showcaseView.setShowcase(new ViewTarget(rotateLayout), true);
                showcaseView.setContentTitle("Choose Rotation");
                showcaseView.setContentText("You can Apply Rotation from this.");
                break;




            // Closing card of the second tour; the four tool layouts are dimmed while it shows.
            case 13:
                showcaseView.setTarget(Target.NONE);
                showcaseView.setContentTitle("Complete");
                showcaseView.setContentText("Enjoy this app...");
                showcaseView.setButtonText("Close");
                setViewsAlpha(.4f, effectsLayout, textLayout, stickerLayout, rotateLayout);
                break;
            // help2 = 1 stops next() from starting the second tour again.
            case 14:
                prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("help2", 1);
                ed.commit();
                showcaseView.hide();
                setViewsAlpha(1f, effectsLayout, textLayout, stickerLayout, rotateLayout);
                break;
        }
        // Runs after every case, including values without one, so each tap moves the tour forward
        // by one.
        helpStep++;
    }
    /**
     * Builds the screen: looks up views, loads download lists, configures the image loader,
     * registers filters in gallery order, wires every listener, applies bundled frame 0 unless a
     * download is pending, then reacts to DownloadPIP.category and starts the first tour while
     * help1 is 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        rootView = this.getWindow().getDecorView().getRootView();
        ToolbarSetup.setup(getApplicationContext(), rootView);
        AppStartup.init(getApplicationContext());
        if (!initialized) {
            initialized = true;
        }
        mainImage = (ImageView) findViewById(R.id.imageview_id);
        mainPreview = (ImageView) findViewById(R.id.iv_mov);
        frameView = (ImageView) findViewById(R.id.mFrameIv);
        loadingImage = (ImageView) findViewById(R.id.ivimagesloading);
        // loadingState 1 means a downloaded frame is applied when the gallery selects it; the
        // loading image stays until applyPipFrame hides it.
        if (AppConfig.loadingState == 1){
            loadingImage.setVisibility(View.VISIBLE);
        }
        AppConfig.heading = this.getResources().getString(R.string.heading);

        // All prefs keys in this activity live in this one private file.
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);

        // Read before the category key is forced to 1 further down; the field keeps the stored
        // value until a pip listener sets it.
        category = prefs.getInt("category", 1);
        // Downloaded thumbnails are cached on disk in an Arj folder under external storage, named
        // by URL hash codes, with no size limit.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(SelectedImageActivity.this,Environment.getExternalStorageDirectory().getAbsoluteFile()+"/Arj")))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();

        System.gc();

        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        pip2Names = new ArrayList<>();
        pip3Names = new ArrayList<>();
        // The lists start empty and are filled only when the stored category has downloads.
        if (prefs.getInt("Pip_size" + category, 0) != 0) {

            pip2Names = loadPip2Names();
            pip3Names = loadPip3Names();
        }

        // Universal Image Loader keeps the first configuration it receives and ignores later init
        // calls with a warning, including the ones PipAdapter makes.
        imageLoader.init(imageLoaderConfig);
        // A stub image shows while loading and a fallback for empty or failed URLs; RGB_565 uses
        // two bytes per pixel instead of four and drops alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .showImageOnFail(R.drawable.image_for_empty_url)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Registration order is gallery order and matches filterIcons. Position 0, normal, is
        // never passed to createFilter: the gallery shows the unfiltered photo there instead.
        filterRegistry.register("normal", FilterType.NORMAL);
        filterRegistry.register("1977", FilterType.I_1977);
        filterRegistry.register("Amaro", FilterType.I_AMARO);
        filterRegistry.register("Brannan", FilterType.I_BRANNAN);
        filterRegistry.register("Earlybird", FilterType.I_EARLYBIRD);
        filterRegistry.register("Hefe", FilterType.I_HEFE);
        filterRegistry.register("Hudson", FilterType.I_HUDSON);
        filterRegistry.register("Inkwell", FilterType.I_INKWELL);
        filterRegistry.register("Lomo", FilterType.I_LOMO);
        filterRegistry.register("LordKelvin", FilterType.I_LORDKELVIN);
        filterRegistry.register("Nashville", FilterType.I_NASHVILLE);
        filterRegistry.register("Rise", FilterType.I_RISE);
        filterRegistry.register("Sierra", FilterType.I_SIERRA);
        filterRegistry.register("sutro", FilterType.I_SUTRO);
        filterRegistry.register("Toaster", FilterType.I_TOASTER);
        filterRegistry.register("Valencia", FilterType.I_VALENCIA);
        filterRegistry.register("Walden", FilterType.I_WALDEN);
        filterRegistry.register("Xproll", FilterType.I_XPROII);

        filterRegistry.register("Contrast", FilterType.CONTRAST);
        filterRegistry.register("Invert", FilterType.INVERT);
        filterRegistry.register("Pixelation", FilterType.PIXELATION);
        filterRegistry.register("Hue", FilterType.HUE);
        filterRegistry.register("Gamma", FilterType.GAMMA);
        filterRegistry.register("Sepia", FilterType.SEPIA);
        filterRegistry.register("Grayscale", FilterType.GRAYSCALE);
        filterRegistry.register("Sharpness", FilterType.SHARPEN);
        filterRegistry.register("Sobel Edge Detection", FilterType.SOBEL_EDGE_DETECTION);
        filterRegistry.register("Emboss", FilterType.EMBOSS);
        filterRegistry.register("Posterize", FilterType.POSTERIZE);
        filterRegistry.register("Grouped filters", FilterType.FILTER_GROUP);
        filterRegistry.register("Saturation", FilterType.SATURATION);
        filterRegistry.register("Exposure", FilterType.EXPOSURE);
        filterRegistry.register("Highlight Shadow", FilterType.HIGHLIGHT_SHADOW);
        filterRegistry.register("Monochrome", FilterType.MONOCHROME);
        filterRegistry.register("Vignette", FilterType.VIGNETTE);
        filterRegistry.register("ToneCurve", FilterType.TONE_CURVE);
        filterRegistry.register("Blend (Difference)", FilterType.BLEND_DIFFERENCE);
        filterRegistry.register("Blend (Color Burn)", FilterType.BLEND_COLOR_BURN);
        filterRegistry.register("Blend (Color Dodge)", FilterType.BLEND_COLOR_DODGE);
        filterRegistry.register("Blend (Darken)", FilterType.BLEND_DARKEN);
        filterRegistry.register("Blend (Dissolve)", FilterType.BLEND_DISSOLVE);
        filterRegistry.register("Blend (Exclusion)", FilterType.BLEND_EXCLUSION);
        filterRegistry.register("Blend (Hard Light)", FilterType.BLEND_HARD_LIGHT);
        filterRegistry.register("Blend (Lighten)", FilterType.BLEND_LIGHTEN);

        filterRegistry.register("Blend (Add)", FilterType.BLEND_ADD);
        filterRegistry.register("Blend (Divide)", FilterType.BLEND_DIVIDE);
        filterRegistry.register("Blend (Multiply)", FilterType.BLEND_MULTIPLY);
        filterRegistry.register("Blend (Overlay)", FilterType.BLEND_OVERLAY);
        filterRegistry.register("Blend (Screen)", FilterType.BLEND_SCREEN);
        filterRegistry.register("Blend (Alpha)", FilterType.BLEND_ALPHA);
        filterRegistry.register("Blend (Color)", FilterType.BLEND_COLOR);
        filterRegistry.register("Blend (Hue)", FilterType.BLEND_HUE);
        filterRegistry.register("Blend (Saturation)", FilterType.BLEND_SATURATION);
        filterRegistry.register("Blend (Luminosity)", FilterType.BLEND_LUMINOSITY);
        filterRegistry.register("Blend (Linear Burn)", FilterType.BLEND_LINEAR_BURN);
        filterRegistry.register("Blend (Soft Light)", FilterType.BLEND_SOFT_LIGHT);

        filterRegistry.register("Blend (Subtract)", FilterType.BLEND_SUBTRACT);
        filterRegistry.register("Blend (Chroma Key)", FilterType.BLEND_CHROMA_KEY);
        filterRegistry.register("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);


        // Starting layout for step 1: frame gallery and top bar shown; step-2 toolbar, galleries
        // and flip options hidden.
        topLayout= (RelativeLayout) findViewById(R.id.toprl);
        topLayout2= (RelativeLayout) findViewById(R.id.toprl2);
        topLayout.setVisibility(View.VISIBLE);
        topLayout2.setVisibility(View.GONE);
        changeImage1Layout = (LinearLayout) findViewById(R.id.changeimage1);
        changeImage2Layout = (LinearLayout) findViewById(R.id.changeimage2);
        toolbarLayout = (LinearLayout) findViewById(R.id.linear);
        toolbarLayout.setVisibility(View.GONE);
        mainLayout = (RelativeLayout) findViewById(R.id.mainrelativelayout);
        toolScroll = (HorizontalScrollView) findViewById(R.id.scrool);
        canvasLayout = (RelativeLayout) findViewById(R.id.rl);
        flipLayout= (LinearLayout) findViewById(R.id.flip);

        horizontalLabel = (TextView)findViewById(R.id.tvhorizontal);
        verticalLabel = (TextView)findViewById(R.id.tvvertical);
        flipLayout.setVisibility(View.GONE);
        pipGallery = (Gallery) findViewById(R.id.gallery1);
        effectGallery = (Gallery) findViewById(R.id.galleryEffect);
        stickerGallery = (Gallery) findViewById(R.id.gallerySticker);
        effectGallery.setVisibility(View.GONE);
        stickerGallery.setVisibility(View.GONE);
        // Created once with the application context and added to canvasLayout, so its text is part
        // of the saved image.
        textOverlay = new TextOverlayView(getApplicationContext());
        canvasLayout.addView(textOverlay);
        textOverlay.setOnTouchListener(new TouchListener());
        simpleLabel = (TextView)findViewById(R.id.tvsimple);
        foregroundLabel = (TextView)findViewById(R.id.tvforground);
        foregroundLabel2 = (TextView)findViewById(R.id.tvforground2);
        effectsLayout = (LinearLayout) findViewById(R.id.iveffects);
        textLayout = (LinearLayout) findViewById(R.id.ivtext);
        stickerLayout= (LinearLayout) findViewById(R.id.ivsticker);
        deleteLayout= (LinearLayout) findViewById(R.id.ivdelete);
        rotateLayout= (LinearLayout) findViewById(R.id.ivrotate);
        effectsIcon= (ImageView) findViewById(R.id.iveffects2);
        textIcon= (ImageView) findViewById(R.id.ivtext2);
        stickerIcon= (ImageView) findViewById(R.id.ivsticker2);
        deleteIcon= (ImageView) findViewById(R.id.ivdelete2);
        rotateIcon= (ImageView) findViewById(R.id.ivrotate2);
        // Adapters read their counts when created; PipAdapter takes Pip_size1 from prefs at this
        // point.
        effectAdapter= new EffectAdapter(this);
        stickerAdapter= new StickerAdapter(this);
        pipAdapter= new PipAdapter(this);
        pipGallery.setAdapter(pipAdapter);
        downloadButton = (ImageView) findViewById(R.id.download);
        effectGallery.setAdapter(effectAdapter);
        stickerGallery.setAdapter(stickerAdapter);
        pipGallery.setVisibility(View.VISIBLE);
        // Forces the stored category to 1, so the loadPip*Names calls after this read category 1
        // whatever was stored before.
        editor.putInt("category", 1);
        editor.commit();

        if (prefs.getInt("Pip_size1", 0) != 0) {

            pip2Names = loadPip2Names();
            pip3Names = loadPip3Names();
        }
        app = (UIApplication) getApplication();

        // With no download pending, the preview shows the photo already held by UIApplication.
        if (AppConfig.loadingState == 0) {
            mainPreview.setImageBitmap(app.getForegroundBitmap());
        }

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        itemHeight = displayMetrics.heightPixels / 9;
        itemWidth = displayMetrics.widthPixels/5;
        // The download button is sized from the screen: a 1920-pixel height gives 192 and a
        // 1080-pixel width 180, passed as LayoutParams(192, 180).
        downloadButton.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.heightPixels/10,displayMetrics.widthPixels/6));
        // Selects category 1, reloads the name lists and simulates a tap on gallery position 0
        // with a freshly built cell, which runs pipGallery's item listener and applies the first
        // entry: the newest download if there is one, otherwise frame1.
        simpleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                categoryIndex = 1;
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putInt("category", 1);
                editor1.commit();
                pip2Names = loadPip2Names();
                pip3Names = loadPip3Names();
                pipGallery.setVisibility(View.VISIBLE);
                pipGallery.performItemClick(pipGallery.getAdapter().getView(0, null, null), 0,
                        pipGallery.getAdapter().getItemId(0));
            }
        });

        // Both branches install identical listeners, so loadingState changes nothing in them.
        if (AppConfig.loadingState == 0) {
            // While rate is 0 a tap shows only the rating prompt. Rate us stores rate = 1 and
            // opens the store; the dialog has no other button, so closing it leaves rate at 0 and
            // the prompt returns. Once rate is 1, the tap stores the category and moves to
            // DownloadPIP, finishing this activity.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();
                    if (prefs.getInt("rate", 0) == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectedImageActivity.this);
                        builder.setTitle("Rate our app 5 star ");
                        builder.setMessage("If you want to download more Frames image than give 5 STAR to our app.");
                        builder.setPositiveButton("Rate us", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putInt("rate", 1);
                                editor.commit();
                                String url = getStoreUrl();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }
                        });
                        builder.show();
                    }
                    else {

                        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = prefs.edit();
                        // R.array.styles must hold at least six entries, or this index throws
                        // ArrayIndexOutOfBoundsException.
                        AppConfig.styleName = getResources().getStringArray(R.array.styles)[5];
                        // Values 1 to 15 are written back to prefs; any other value leaves the
                        // stored category unchanged.
                        switch (categoryIndex){

                            case 1:
                                editor1.putInt("category", 1);
                                editor1.commit();
                                break;
                            case 2:
                                editor1.putInt("category", 2);
                                editor1.commit();
                                break;
                            case 3:
                                editor1.putInt("category", 3);
                                editor1.commit();
                                break;
                            case 4:
                                editor1.putInt("category", 4);
                                editor1.commit();
                                break;
                            case 5:
                                editor1.putInt("category", 5);
                                editor1.commit();
                                break;
                            case 6:
                                editor1.putInt("category", 6);
                                editor1.commit();
                                break;
                            case 7:
                                editor1.putInt("category", 7);
                                editor1.commit();
                                break;
                            case 8:
                                editor1.putInt("category", 8);
                                editor1.commit();
                                break;
                            case 9:
                                editor1.putInt("category", 9);
                                editor1.commit();
                                break;
                            case 10:
                                editor1.putInt("category", 10);
                                editor1.commit();
                                break;
                            case 11:
                                editor1.putInt("category", 11);
                                editor1.commit();
                                break;
                            case 12:
                                editor1.putInt("category", 12);
                                editor1.commit();
                                break;
                            case 13:
                                editor1.putInt("category", 13);
                                editor1.commit();
                                break;
                            case 14:
                                editor1.putInt("category", 14);
                                editor1.commit();
                                break;
                            case 15:
                                editor1.putInt("category", 15);
                                editor1.commit();
                                break;
                            default:
                                break;
                        }
                        Intent intent = new Intent(SelectedImageActivity.this, DownloadPIP.class);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            // Each tap creates a new draggable sticker from stickerIds[position] and re-enables
            // dragging on all stickers.
            stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    StickerView st = new StickerView(getApplicationContext());
                    st.setImageResource(stickerIds[position]);
                    st.setOnTouchListener(new TouchListener());
                    addSticker(st);
                    stickerMode = false;
                    toggleStickerTouch();
                }
            });
            // Position 0 shows the unfiltered photo; any other builds that position's filter and
            // renders it on app.getForegroundBitmap. The source stays unfiltered, so filters do
            // not stack: Sepia then Grayscale shows only grayscale. Show and hide of the progress
            // dialog happen in the same UI-thread call.
            effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    showProgress();
                    if (position != 0) {
                        currentFilter = createFilter(SelectedImageActivity.this, filterRegistry.filterTypes.get(position));
                        if (filterApplied == 0){
                            GPUImage gi = new GPUImage(getApplicationContext());
                            gi.setFilter(currentFilter);
                            mainPreview.setImageBitmap(gi.getBitmapWithFilterApplied(app.getForegroundBitmap()));
                        }
                    } else {
                        if (filterApplied == 0){
                            mainPreview.setImageBitmap(app.getForegroundBitmap());
                        }
                    }
                    hideProgress();
                }
            });

            // foregroundMode = 1 makes the result replace the movable photo. The dialog offers
            // camera and gallery, each icon a third of the screen wide and high.
            foregroundLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foregroundMode = 1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectedImageActivity.this);
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    choosePicDialog = builder.create();
                    LayoutInflater inflater = SelectedImageActivity.this.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.choosepic, null);
                    choosePicDialog.setView(dialogView);
                    choosePicDialog.show();

                    ImageView cameraIcon= (ImageView) dialogView.findViewById(R.id.ivfromcamera);
                    ImageView galleryIcon= (ImageView) dialogView.findViewById(R.id.ivfromgalary);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels/3, displayMetrics.heightPixels/3);
                    cameraIcon.setLayoutParams(layoutParams);
                    galleryIcon.setLayoutParams(layoutParams);

                    cameraIcon.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // The camera writes to temp.jpg in the external storage root, which
                            // onActivityResult looks for under request code 111.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
                            startActivityForResult(intent, 111);
                        }
                    });

                    galleryIcon.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // Request code 222 routes the picked image through ImagePathResolver
                            // in onActivityResult.
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 222);
                        }
                    });
                    choosePicDialog.show();
                }
            });
            // Tapping foregroundLabel2 only resets filterApplied; back2 triggers it through
            // performClick.
            foregroundLabel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterApplied = 0;
                }
            });
        } else {
            // Same rate prompt and DownloadPIP hand-off as the other branch.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();
                    if (prefs.getInt("rate", 0) == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectedImageActivity.this);
                        builder.setTitle("Rate our app 5 star ");
                        builder.setMessage("If you want to download more Frames image than give 5 STAR to our app.");
                        builder.setPositiveButton("Rate us", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putInt("rate", 1);
                                editor.commit();
                                String url = getStoreUrl();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }
                        });
                        builder.show();
                    }
                    else {

                        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = prefs.edit();
                        AppConfig.styleName = getResources().getStringArray(R.array.styles)[5];
                        switch (categoryIndex){

                            case 1:
                                editor1.putInt("category", 1);
                                editor1.commit();
                                break;
                            case 2:
                                editor1.putInt("category", 2);
                                editor1.commit();
                                break;
                            case 3:
                                editor1.putInt("category", 3);
                                editor1.commit();
                                break;
                            case 4:
                                editor1.putInt("category", 4);
                                editor1.commit();
                                break;
                            case 5:
                                editor1.putInt("category", 5);
                                editor1.commit();
                                break;
                            case 6:
                                editor1.putInt("category", 6);
                                editor1.commit();
                                break;
                            case 7:
                                editor1.putInt("category", 7);
                                editor1.commit();
                                break;
                            case 8:
                                editor1.putInt("category", 8);
                                editor1.commit();
                                break;
                            case 9:
                                editor1.putInt("category", 9);
                                editor1.commit();
                                break;
                            case 10:
                                editor1.putInt("category", 10);
                                editor1.commit();
                                break;
                            case 11:
                                editor1.putInt("category", 11);
                                editor1.commit();
                                break;
                            case 12:
                                editor1.putInt("category", 12);
                                editor1.commit();
                                break;
                            case 13:
                                editor1.putInt("category", 13);
                                editor1.commit();
                                break;
                            case 14:
                                editor1.putInt("category", 14);
                                editor1.commit();
                                break;
                            case 15:
                                editor1.putInt("category", 15);
                                editor1.commit();
                                break;
                            default:
                                break;
                        }
                        Intent intent = new Intent(SelectedImageActivity.this, DownloadPIP.class);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        startActivity(intent);
                        finish();


                    }
                }
            });
            stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    StickerView st = new StickerView(getApplicationContext());
                    st.setImageResource(stickerIds[position]);
                    st.setOnTouchListener(new TouchListener());
                    addSticker(st);
                    stickerMode = false;
                    toggleStickerTouch();
                }
            });
            effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    showProgress();
                    if (position != 0) {
                        currentFilter = createFilter(SelectedImageActivity.this, filterRegistry.filterTypes.get(position));
                        if (filterApplied == 0){
                            GPUImage gi = new GPUImage(getApplicationContext());
                            gi.setFilter(currentFilter);
                            mainPreview.setImageBitmap(gi.getBitmapWithFilterApplied(app.getForegroundBitmap()));
                        }
                    } else {
                        if (filterApplied == 0){
                            mainPreview.setImageBitmap(app.getForegroundBitmap());
                        }
                    }
                    hideProgress();
                }
            });

            foregroundLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foregroundMode = 1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectedImageActivity.this);
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    choosePicDialog= builder.create();
                    LayoutInflater inflater = SelectedImageActivity.this.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.choosepic, null);
                    choosePicDialog.setView(dialogView);
                    choosePicDialog.show();

                    ImageView cameraIcon= (ImageView) dialogView.findViewById(R.id.ivfromcamera);
                    ImageView galleryIcon= (ImageView) dialogView.findViewById(R.id.ivfromgalary);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels/3, displayMetrics.heightPixels/3);
                    cameraIcon.setLayoutParams(layoutParams);
                    galleryIcon.setLayoutParams(layoutParams);

                    cameraIcon.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
                            startActivityForResult(intent, 111);
                        }
                    });

                    galleryIcon.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 222);
                        }
                    });
                    choosePicDialog.show();
                }
            });
            foregroundLabel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterApplied = 0;
                }
            });
        }

        // On a normal start the first bundled frame is applied at once; while a download is
        // pending, onItemSelected applies it instead.
        if (AppConfig.loadingState == 0){
            applyFrame(mainImage, blankIds[0], frameIds[0]);
        }
        mainPreview.setOnTouchListener(new TouchListener());
        // Acts only while loadingState is 1, which onCreate sets before calling setSelection, and
        // then clears it so later selections do nothing. It applies the newest download: with
        // Pip_size1 = 4 the index is 3, and applyPipFrame adds one to read pip1String_14.
        pipGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,final int position,long id) {
                selectedIndex = position;
                // CHANGING animates layout changes of canvasLayout's children when the loaded
                // frame resizes them.
                LayoutTransition lt = new LayoutTransition();
                lt.enableTransitionType(LayoutTransition.CHANGING);
                originalBitmap = app.getBackgroundBitmap();
                AppConfig.selectedItem = position;
                selectedPosition = position;

                if (AppConfig.loadingState == 1) {
                    canvasLayout.setLayoutTransition(lt);
                    mainPreview.setImageBitmap(app.getForegroundBitmap());
                    selectedIndex = position;
                    AppConfig.selectedItem = position;
                    categoryIndex = 1;
                    selectedPosition = position;
                    originalBitmap = app.getBackgroundBitmap();
                    category = 1;
                    applyPipFrame(mainImage, prefs.getInt("Pip_size1", 0) - 1);
                    selectedIndex = position;
                    AppConfig.loadingState = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With three downloads, position 1 calls applyPipFrameAt(3 - 1 = 2) and reads
        // pip1String_12, while position 4 is bundled frame 4 - 3 = 1, that is blankIds[1] with
        // frameIds[1].
        pipGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                AppConfig.selectedItem = position;
                category = 1;
                categoryIndex = 1;
                selectedIndex = position;
                // downloaded frames come first, the bundled frames follow them
                if(pip3Names.size() > 0){

                    if(position < pip3Names.size()){

                        applyPipFrameAt(mainImage, pip2Names.size()-position);
                    }else {
                        applyFrame(mainImage, blankIds[position - pip3Names.size()],frameIds[position - pip3Names.size()]);
                    }
                }else {
                    // Without downloads the offset is 0, so the position indexes the bundled
                    // arrays directly.
                    applyFrame(mainImage, blankIds[position - pip3Names.size()],frameIds[position - pip3Names.size()]);
                }

            }
        });
        // Each tool button highlights its own icon, resets the others and shows only its own
        // panel; here the effects gallery and changeImage2Layout.
        effectsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImage2Layout.setVisibility(View.VISIBLE);
                effectsIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.effect1));
                textIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.text));
                stickerIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.sticker));
                deleteIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.delete));
                rotateIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.rotation));
                effectGallery.setVisibility(View.VISIBLE);
                stickerGallery.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);

            }
        });
        // Opens the fullscreen text editor after hiding the other panels.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.effect));
                textIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.text_color));
                stickerIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.sticker));
                deleteIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.delete));
                rotateIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.rotation));
                changeImage2Layout.setVisibility(View.INVISIBLE);
                effectGallery.setVisibility(View.GONE);
                stickerGallery.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                showTextEditor();

            }
        });
        // Shows the sticker gallery; a tap on one of its cells adds the sticker.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.effect));
                textIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.text));
                stickerIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.sticker_color));
                deleteIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.delete));
                rotateIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.rotation));

                changeImage2Layout.setVisibility(View.INVISIBLE);
                effectGallery.setVisibility(View.GONE);
                stickerGallery.setVisibility(View.VISIBLE);
                flipLayout.setVisibility(View.GONE);

            }
        });
        // Removes the most recently added sticker from stickerViews and sets it GONE; the view
        // stays in canvasLayout, but GONE views are neither drawn nor saved. Remaining stickers
        // get dragging back. With no stickers only the icons and panels change.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                effectsIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.effect));
                textIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.text));
                stickerIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.sticker));
                deleteIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.delete_color));
                rotateIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.rotation));
                changeImage2Layout.setVisibility(View.INVISIBLE);
                effectGallery.setVisibility(View.GONE);
                stickerGallery.setVisibility(View.INVISIBLE);
                flipLayout.setVisibility(View.GONE);
                if (stickerViews.size() != 0){
                    stickerViews.get(stickerViews.size() - 1).setVisibility(View.GONE);
                    stickerViews.remove(stickerViews.size() - 1);
                    enableStickerTouch();
                }
                deleteLayout.setVisibility(View.VISIBLE);

            }
        });
                // flipHorizontal only chooses label colours. Every tap mirrors the preview's
                // current bitmap left to right and does the same to UIApplication's photo and its
                // saved copy, so two taps restore the original. mainPreview must hold a
                // BitmapDrawable for the cast.
                horizontalLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(flipHorizontal==0) {
                            flipHorizontal = 1;
                            horizontalLabel.setBackgroundColor(Color.parseColor("#fd6b86"));
                            verticalLabel.setBackgroundColor(Color.parseColor("#ffffff"));
                            horizontalLabel.setTextColor(Color.parseColor("#ffffff"));
                            verticalLabel.setTextColor(Color.parseColor("#fd6b86"));
                        } else {
                            flipHorizontal = 0;
                            horizontalLabel.setBackgroundColor(Color.parseColor("#ffffff"));
                            verticalLabel.setBackgroundColor(Color.parseColor("#ffffff"));
                            horizontalLabel.setTextColor(Color.parseColor("#fd6b86"));
                            verticalLabel.setTextColor(Color.parseColor("#fd6b86"));
                        }
                        mainPreview.setImageBitmap(SelectedImageActivity.flipBitmap(((BitmapDrawable)mainPreview.getDrawable()).getBitmap(), 1));
                        Bitmap in = app.getForegroundBitmap();
                        app.setForegroundBitmap(SelectedImageActivity.flipBitmap(in, 1));
                        // The prefs copy is mirrored again from the same unflipped source, giving
                        // a second bitmap equal to the one stored in UIApplication.
                        saveForegroundPref(SelectedImageActivity.flipBitmap(in, 1));
                    }
                });
                // Same as the horizontal flip with type 0, mirroring top to bottom.
                verticalLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(verticalFlipped==0) {
                            verticalFlipped= 1;
                            horizontalLabel.setBackgroundColor(Color.parseColor("#ffffff"));
                            verticalLabel.setBackgroundColor(Color.parseColor("#fd6b86"));
                            horizontalLabel.setTextColor(Color.parseColor("#fd6b86"));
                            verticalLabel.setTextColor(Color.parseColor("#ffffff"));

                        } else {
                            verticalFlipped = 0;
                            horizontalLabel.setBackgroundColor(Color.parseColor("#ffffff"));
                            verticalLabel.setBackgroundColor(Color.parseColor("#ffffff"));
                            horizontalLabel.setTextColor(Color.parseColor("#fd6b86"));
                            verticalLabel.setTextColor(Color.parseColor("#fd6b86"));
                        }
                        mainPreview.setImageBitmap(SelectedImageActivity.flipBitmap(((BitmapDrawable)mainPreview.getDrawable()).getBitmap(), 0));
                        Bitmap in = app.getForegroundBitmap();
                        app.setForegroundBitmap(SelectedImageActivity.flipBitmap(in, 0));
                        saveForegroundPref(SelectedImageActivity.flipBitmap(in, 0));

                    }
                });
        // Shows the flip options and hides the image-change layouts and the effects gallery.
        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.effect));
                textIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.text));
                stickerIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.sticker));
                deleteIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.delete));
                rotateIcon.setImageDrawable(SelectedImageActivity.this.getResources().getDrawable(R.drawable.rotation_color));
                changeImage1Layout.setVisibility(View.GONE);
                changeImage2Layout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.VISIBLE);
                effectGallery.setVisibility(View.GONE);

            }
        });
        // DownloadPIP.category 1 means returning from a download: category 1 is selected and, when
        // downloads exist, loadingState becomes 1 and the last gallery cell is selected. With 2
        // downloads that is position 2 + 15 - 1 = 16, and onItemSelected then applies the newest
        // download.
        switch (DownloadPIP.category) {
            case 0:
                break;
            case 1:
                simpleLabel.performClick();
                int size = prefs.getInt("Pip_size1", 0);
                if (size != 0) {
                    AppConfig.loadingState = 1;
                    pipGallery.setSelection(size + sampleIds.length -1);
                }
                break;
        }
        // The first tour runs while help1 is 0; unlike the second tour it has no singleShot id, so
        // only the help1 key ends it.
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        if (prefs.getInt("help1", 0) == 0) {
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(findViewById(R.id.download)))
                    .setOnClickListener(this)
                    .build();
            showcaseView.setContentTitle("Get More Frames");
            showcaseView.setContentText("You can download more frames by pressing this button.");
            showcaseView.setButtonText("Next");
            }
    }

    /**
     * Inflates the menu and adds a gift item, id 0, always shown in the action bar, that opens
     * GiftActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem giftItem = menu.add(0, 0, 0, "gift");
        giftItem.setIcon(R.drawable.gift);
        giftItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        giftItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(SelectedImageActivity.this, GiftActivity.class));
                return true;
            }
        });
        return true;
    }

    /**
     * After super.onDestroy, all children of mainLayout are detached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        if (mainLayout != null) {
            mainLayout.removeAllViews();
        }
    }

    /**
     * Effects gallery adapter: one cell per filterIcons entry, images loaded by Picasso, sized
     * itemHeight by itemWidth, with the theme's gallery item background.
     */
    public class EffectAdapter extends BaseAdapter {
        int backgroundResId;
        private ImageView imageView;
        private Activity activity;
        private ViewHolder holder;
        public EffectAdapter(Activity activity) {
            this.activity = activity;

            TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
            // Takes the theme's gallery item background, falling back to 1.
            backgroundResId = typedArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            // A TypedArray must be recycled once its values are read.
            typedArray.recycle();
        }

        @Override
        public int getCount() {
            return filterIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * The gallery listeners use only the position, so the constant id has no effect.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView carries its ViewHolder as tag; a recycled view gives it back through
            // getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                imageView = new ImageView(activity);
                imageView.setPadding(3, 3, 3, 3);
                holder.imageView = imageView;
                imageView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Picasso.with(activity).load(filterIcons[position].intValue()).into(holder.imageView);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setLayoutParams(new Gallery.LayoutParams(itemHeight,itemWidth));
            holder.imageView.setBackgroundResource(backgroundResId);
            return imageView;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }
    /**
     * Turns off dragging; a tap then hides the sticker with GONE while it stays in stickerViews.
     */
    public void disableStickerTouch() {
        for (StickerView each : stickerViews) {
            each.setOnTouchListener(null);
            each.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Every sticker, hidden ones included, gets its own new TouchListener.
     */
    public void enableStickerTouch() {
        for (StickerView each : stickerViews) {
            each.setOnTouchListener(new TouchListener());
        }
    }
    /**
     * Sticker gallery adapter with the same cell setup as EffectAdapter, using stickerIds as the
     * images.
     */
    public class StickerAdapter extends BaseAdapter {
        private ImageView imageView;
        int backgroundResId;
        private Activity activity;
        private ViewHolder holder;
        public StickerAdapter(Activity activity) {
            this.activity = activity;
            TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
            backgroundResId = typedArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typedArray.recycle();
        }
        @Override
        public int getCount() {
            return stickerIds.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                imageView = new ImageView(activity);
                imageView.setPadding(3, 3, 3, 3);
                holder.imageView = imageView;
                imageView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Picasso.with(activity).load(stickerIds[position].intValue()).into(holder.imageView);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setLayoutParams(new Gallery.LayoutParams(itemHeight, itemWidth));
            holder.imageView.setBackgroundResource(backgroundResId);
            return imageView;
        }
        private class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Frame gallery adapter: downloaded thumbnails first, then bundled samples. pipCount is read
     * once, so the adapter must be rebuilt after the download count changes, as the frame methods
     * do when they drop a missing entry.
     */
    public class PipAdapter extends BaseAdapter {
        private ViewHolder holder;
        int backgroundResId;
        int pipCount;
        private ImageView imageView;
        private Activity activity;
        public PipAdapter(Activity activity) {
            this.activity = activity;
            pipCount = prefs.getInt("Pip_size1", 0);
            TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
            backgroundResId = typedArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typedArray.recycle();
        }

        @Override
        public int getCount() {
            // With 2 downloads the gallery has 15 + 2 = 17 cells.
            return sampleIds.length  + pipCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                imageView = new ImageView(activity);
                imageView.setPadding(1, 1, 1, 1);
                holder.imageView = imageView;
                imageView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells below pipCount load pip3Names[position] through Universal Image Loader, so
            // pip3Names must hold at least pipCount entries. Later cells use sampleIds offset by
            // pipCount: with pipCount 2, position 3 shows sampleIds[1].
            if(position<pipCount){
                imageLoader.init(imageLoaderConfig);
                imageLoader.displayImage(pip3Names.get(position), holder.imageView, displayOptions);
            }else {
                Picasso.with(activity).load(sampleIds[position - pipCount].intValue()).into(holder.imageView);
            }

            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setLayoutParams(new Gallery.LayoutParams(itemHeight,itemWidth));
            holder.imageView.setBackgroundResource(backgroundResId);
            return imageView;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Bundled-frame index last chosen in the pip gallery, reused when a new background photo
     * arrives.
     */
    int selectedPosition;

    /**
     * Switches between 0 and 1 on each horizontal-flip tap and only chooses the label colours.
     */
    int flipHorizontal=0;
    /**
     * Thumbnails for the bundled frames; entry i pairs with frameIds[i] and blankIds[i].
     */
    Integer[] sampleIds = {
            R.drawable.sample1, R.drawable.sample2, R.drawable.sample3,
            R.drawable.sample4, R.drawable.sample5, R.drawable.sample6,
            R.drawable.sample7, R.drawable.sample8,R.drawable.sample9,
            R.drawable.sample10, R.drawable.sample11,R.drawable.sample12,
            R.drawable.sample13,R.drawable.sample14,R.drawable.sample15

    };

}
