package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.sticker;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker on the photo: its picture at its own size, moved by a TouchListener.
 */
public class StickerView extends ImageView {
    public StickerView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }
}
