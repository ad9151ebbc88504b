package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text laid over the photo: large, with a shadow so that it reads on any picture.
 */
public class TextOverlayView extends TextView {
    public TextOverlayView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        setShadowLayer(3f, 1f, 1f, Color.BLACK);
    }
}
