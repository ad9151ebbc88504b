package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.graphics.Color;

/**
 * Values the screens share while the app runs.
 */
public class AppConfig {
    /** Parameters of the frames feed request. */
    public static String appId = "rosePhotoframe";
    public static String paramValue = "pip";
    public static int appType = 1;
    public static String styleName;
    public static String heading;

    /** 1 while a just-downloaded frame waits to be shown on the frame screen. */
    public static int loadingState = 0;
    /** 1 once DownloadPIP has added a frame. */
    public static int refreshFlag = 0;
    /** The frame gallery position last picked. */
    public static int selectedItem = 0;

    /** Text overlay: colour and index into the fonts. */
    public static int textColor = Color.WHITE;
    public static int fontIndex = 0;

    /** Path of the picture last saved. */
    public static String savedImagePath;

    /** Sizes recorded when a bundled frame is applied; downloaded frames are built from them. */
    public static int foregroundHeight, foregroundWidth, maskHeight, maskWidth, workHeight, workWidth,
            canvasHeight, canvasWidth, mainHeight, mainWidth, frameHeight, frameWidth;
}
