/*
 * Start screen that sizes a start image to a fraction of the display and, when the image is
 * tapped, opens MainActivity and finishes itself. It also configures the shared ImageLoader
 * singleton with a default configuration and builds thumbnail display options that match
 * GiftActivity's. Finally it records whether a connection is available.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cynoRia.rosePhotoframe.R;
import com.cynoRia.rosePhotoframe.helpers.AppStartup;
import com.cynoRia.rosePhotoframe.helpers.BaseActivity;
import com.cynoRia.rosePhotoframe.helpers.ToolbarSetup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Selectcategory extends BaseActivity {
    public ImageLoaderConfiguration cacheConfig;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    ConnectionDetector networkChecker;
    /**
     * Static, so every instance shares the value from the latest onCreate; it is set once per
     * creation and is not refreshed afterwards.
     */
    static Boolean hasInternet = false;

    ImageView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_selectcategory);
        initViews();
        ToolbarSetup.setup(getApplicationContext(),rootView);
        AppStartup.init(getApplicationContext());

        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // One fifth of the screen height and one third of its width; on a 1080 by 1920 display
        // that gives 384 pixels high by 360 wide, used as both the minimum and the maximum size of
        // the start image.
        int itemHeight = heightPixels/5;
        int itemWidth = widthPixels/3;


        startButton = (ImageView) findViewById(R.id.ivstart);
        startButton.setMaxHeight(itemHeight);
        startButton.setMaxWidth(itemWidth);
        startButton.setMinimumHeight(itemHeight);
        startButton.setMinimumWidth(itemWidth);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen from the back stack, so pressing back in MainActivity
                // does not return here.
                startActivity(new Intent(Selectcategory.this, MainActivity.class));
                finish();
            }
        });

        // getInstance returns one shared loader, so this configures the same instance other
        // screens use; cacheConfig below is a separate default configuration object.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        cacheConfig = ImageLoaderConfiguration.createDefault(this);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .showImageOnFail(R.drawable.image_for_empty_url)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        networkChecker = new ConnectionDetector(this);
        hasInternet = networkChecker.isConnected();
    }
}
