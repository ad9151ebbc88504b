/*
 * Home screen that gets a photo from the camera or the gallery and passes it on to
 * SelectedImageActivity. The camera button asks the camera app to write temp.jpg in the external
 * storage root (request 111), and the gallery button opens the image picker (request 222).
 * onActivityResult decodes the result with Glide and stores the bitmap as both foreground and
 * background on the UIApplication. It then saves the bitmap as Base64 PNG in shared preferences,
 * starts the next screen and finishes. The rate and more buttons open store pages.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cynoRia.rosePhotoframe.MovieShowBox.ui.UIApplication;
import com.cynoRia.rosePhotoframe.R;
import com.cynoRia.rosePhotoframe.helpers.AppStartup;
import com.cynoRia.rosePhotoframe.helpers.SplashActivity;
import com.cynoRia.rosePhotoframe.helpers.StatusBarStyler;
import com.cynoRia.rosePhotoframe.helpers.ToolbarSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MainActivity extends AppCompatActivity {

    RelativeLayout cameraButton;
    RelativeLayout galleryButton;
    RelativeLayout rateButton;
    RelativeLayout moreButton;
    UIApplication app;
    SharedPreferences preferences;
    /**
     * Static reference to this window's decor root view; onCreate sets it and passes it to the
     * toolbar and status bar helpers.
     */
    public static View rootView;
    private boolean firstRun = true;

    /**
     * PNG ignores the quality value of 100; Base64.DEFAULT wraps the output across lines.
     */
    public static String encodeBitmap(Bitmap bi) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bi.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bb = baos.toByteArray();
        return Base64.encodeToString(bb, Base64.DEFAULT);
    }

    /**
     * Returns the market scheme when some installed activity can handle it, otherwise the web
     * store URL for the same package id.
     */
    private String getMarketUrl() {
        String appPackageName = getApplicationContext().getPackageName();
        // Check whether Google Play app is installed on this device.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appPackageName));
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            // The Google Play app is installed. We open the Google Play Activity
            // using the market protocol.
            return "market://details?id=" + appPackageName;
        } else {
            // Google Play app isn't installed. We open the Google Play website.
            return "https://play.google.com/store/apps/details?id=" + appPackageName;
        }
    }

    /**
     * Stores the image under the key forground in the preferences opened in onCreate, so onCreate
     * must run first. commit writes synchronously on the calling thread, and its result is
     * ignored.
     */
    public void saveForeground(Bitmap image) {

        SharedPreferences.Editor prefsEditor = preferences
                .edit();
        prefsEditor.putString("forground", encodeBitmap(image));
        prefsEditor.commit();
        Log.e("Forground saved", "...");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled capture or pick, does nothing and leaves this
        // screen open.
        if (resultCode == RESULT_OK) {
            final Intent selectedImageIntent = new Intent(this, SelectedImageActivity.class);
            if (requestCode == 111) {
                // Searches the storage root for temp.jpg, the name the camera button passes as
                // EXTRA_OUTPUT; if no such file is listed, f stays the directory itself.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                // Only errors thrown while building the request land here. The load itself runs
                // asynchronously, so a failed decode just never calls onResourceReady, and the
                // user stays on this screen.
                try {

                    // Decodes as a bitmap at a 512 by 512 target; Glide turns it by its EXIF
                    // orientation while decoding, so a 90 or 270 turn swaps width and height.
                    // The camera always writes the same temp.jpg, so Glide's caches are skipped.
                    Glide.with(this).load(f).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>(512, 512) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // An identity matrix over the whole bitmap, so the result keeps the
                            // decoded size and orientation.
                            Matrix matrix = new Matrix();
                            Bitmap photo = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                            // Foreground and background start as the same bitmap, and the next
                            // screen is started only after both are set and the bitmap is saved.
                            app.setForegroundBitmap(photo);
                            app.setBackgroundBitmap(photo);
                            saveForeground(photo);
                            startActivity(selectedImageIntent);
                            // Called right after startActivity so that the slide animation applies
                            // to this transition.
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 222) {
                // With RESULT_OK the picker returns the chosen image URI in data. Unlike the
                // camera path, Glide's caches stay enabled here.
                try {
                    // Glide turns gallery images by their EXIF orientation too; the chosen URI is
                    // turned into a file path first.
                    Glide.with(this).load(ImagePathResolver.getPath(this, data.getData())).asBitmap().into(new SimpleTarget<Bitmap>(512, 512) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            app.setBackgroundBitmap(resource);
                            app.setForegroundBitmap(resource);
                            saveForeground(resource);
                            startActivity(selectedImageIntent);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            finish();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void startCamera(final View view) {

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    public void startGallery(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The helpers take the root view, so setContentView must come first. The preferences file
     * opened here is the one saveForeground writes to, and app must be set before any result
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        rootView = getWindow().getDecorView().getRootView();
        ToolbarSetup.setup(getApplicationContext(),rootView);
        StatusBarStyler.apply(getApplicationContext(), rootView);
        AppStartup.init(getApplicationContext());
        preferences = getSharedPreferences("app.photoking.pipeffect.prefs.default",
                Context.MODE_PRIVATE);


        this.cameraButton = (RelativeLayout)findViewById(R.id.rel_cam);
        this.galleryButton = (RelativeLayout)findViewById(R.id.rel_gal);
        this.rateButton = (RelativeLayout)findViewById(R.id.rel_rat);
        this.moreButton = (RelativeLayout)findViewById(R.id.rel_more);
        this.app = ((UIApplication)getApplication());


        rateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String url = getMarketUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the developer's store listing using the id held in
                // SplashActivity.developerId.
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + SplashActivity.developerId));
                startActivity(intent);
            }
        });


       cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the full-size photo to temp.jpg in the external storage
                // root instead of returning a thumbnail; onActivityResult looks for it there under
                // request 111.
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(takePicture, 111);
            }
        });

       galleryButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // onActivityResult matches request 222 and reads the chosen image URI from the
               // result intent.
               Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
               startActivityForResult(photoPickerIntent, 222);
           }
       });
    }
}
