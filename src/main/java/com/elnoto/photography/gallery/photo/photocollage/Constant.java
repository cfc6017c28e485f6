package com.elnoto.photography.gallery.photo.photocollage;

import android.graphics.Color;

/**
 * Global variable class
 */

public class Constant {

    /**
     * Ad test device id, used as given.
     */
    public static final String testDeviceId = "3754119E3362866C546D588DE73F51D3";

    /**
     * Color.GREEN is an ARGB int, so this is fully opaque green.
     */
    public static final int DEFAULT_DRAW_COLOR = Color.GREEN;
}
