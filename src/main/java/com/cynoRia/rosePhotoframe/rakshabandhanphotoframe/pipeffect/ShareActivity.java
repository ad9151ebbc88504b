/*
 * Shows the picture whose path is AppConfig.savedImagePath and shares that same file with an app
 * the user picks.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cynoRia.rosePhotoframe.R;

import java.io.File;

/**
 * Shows the picture saved last and shares it with another app.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.ivsaved)).setImageBitmap(BitmapFactory.decodeFile(AppConfig.savedImagePath));
    }

    /**
     * Takes a View, so it can serve as a click handler; the chooser asks for the target app each
     * time.
     */
    public void share(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The file goes as a file URI built from savedImagePath, the same path onCreate decoded,
        // so that path has to be set before this screen opens.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConfig.savedImagePath)));
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}
