/*
 * Static values shared across the app: a preferences name, an invalid-resource marker, and mutable
 * date and mode flags.
 */
package com.elnoto.photography.gallery.photo.multichoicerecyclerview;

public class Constants {
    public static final String SHARED_PREFS = "ConnectPreferences";
    public static final int INVALID_RES = -1;
    public static String date = "";
    public static boolean Crop = false;
    public static boolean delete = false;
    public static boolean fullview = false;
}
