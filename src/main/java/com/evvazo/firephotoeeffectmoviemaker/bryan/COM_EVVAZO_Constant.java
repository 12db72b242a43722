package com.evvazo.firephotoeeffectmoviemaker.bryan;

import com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_MainActivity;

import java.util.ArrayList;

public class COM_EVVAZO_Constant {
    /**
     * Video and image sizes all equal SCREEN_WIDTH, giving square output, and are read once when
     * this class first loads.
     */
    public static int VIDEO_WIDTH = COM_EVVAZO_MainActivity.SCREEN_WIDTH;
    public static int VIDEO_HEIGHT = COM_EVVAZO_MainActivity.SCREEN_WIDTH;
    public static float HUE_ORANGE = 30.0F;
    public static int imageWidth = COM_EVVAZO_MainActivity.SCREEN_WIDTH;
    public static int imageHeight = COM_EVVAZO_MainActivity.SCREEN_WIDTH;
    public static final float DEFAULT_FONT_SCALE=1.0F;
    public static ArrayList<String> allselectedImage=new ArrayList<>();


    public static float HUE_CYAN = 180.0F;
    public static int fpsnew = 2;

    public static int fps_save;
    public static int from;
}
