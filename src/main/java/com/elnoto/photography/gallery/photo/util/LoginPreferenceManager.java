/*
 * Static helpers that read and write flags and timestamps in the app's private SharedPreferences
 * file named by Utills.LOGIN_PREFERENCE, plus string reads from two other preference stores. Each
 * setter opens the file, edits one key and commits it. Each getter returns a default (false, 0 or
 * "") when the key is absent. Utills reads the ad timestamps stored here and compares them with
 * the current time, so setter and getter for one value must use the same key constant. The
 * constructor only stores a context, and the static methods take their own.
 */
package com.elnoto.photography.gallery.photo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;

public class LoginPreferenceManager {


    /**
     * Set by the constructor; none of the static methods read it.
     */
    public Context context;


    public LoginPreferenceManager(Context con) {
        this.context = con;

    }


    /**
     * Methods to save and get data of Switches of Favourite
     *
     * @param context
     * @param keyName
     * @param value
     */
    public static void saveFavData(Context context, String keyName, boolean value) {
        // The "fav:" prefix keeps favourite switches apart from plain booleans, so
        // saveFavData(ctx, "x", v) writes "fav:x" and does not overwrite a key "x" written by
        // SavebooleanData in the same file.
        SharedPreferences sp = context.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("fav" + ":" + keyName, value);
        // commit() writes synchronously and returns only once the value is stored, so a read right
        // after sees it; its boolean result is ignored.
        editor.commit();
    }

    public static boolean getFavData(Context context, String KeyName) {
        SharedPreferences sp = context.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);
        // A switch that was never saved reads as false.
        return sp.getBoolean("fav" + ":" + KeyName, false);
    }


    /**
     * Methods to save  and get Boolean data
     *
     * @param context
     * @param keyName
     * @param value
     */

    public static void SavebooleanData(Context context, String keyName, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Unlike saveFavData, the key is stored exactly as given.
        editor.putBoolean(keyName, value);
        editor.commit();
    }


    public static boolean GetbooleanData(Context context, String keyname) {
        SharedPreferences sp = context.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);
        return sp.getBoolean(keyname, false);
    }


    /**
     * Methods to save Rate Me dialog showing time period
     *
     * @param mContext
     * @param value
     */
    public static void saveRateMeDialogTime(Context mContext, long value) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // Read back by getRateMeDialogTime; a stored time is meant for
        // Utills.checkIsNeedShowRateMeDialog, which allows the dialog again after three hours.
        mEditor.putLong(Utills.RateMeDialogPrefKey, value);
        mEditor.commit();
    }


    public static long getRateMeDialogTime(Context mContext) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);

        // Returns 0 when nothing was saved, which checkIsNeedShowRateMeDialog treats as "show
        // now".
        return mSharedPreferences.getLong(Utills.RateMeDialogPrefKey, 0);
    }


    public static String getEditData(Context context, String KeyName) {

        // Reads the Constants.SHARED_PREFS file rather than the login file, so values written by
        // this class's setters are not visible here; an absent key gives "".
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        return sp.getString(KeyName, "");

    }

    public static String getImageData(Context context, String KeyName) {
        SharedPreferences sp;

        // A third store, the default preferences file, again with "" for an absent key.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(KeyName, "");

    }

    public static void setLastInterestialAdTime(Context context, long value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // checkIsNeedShowInterestitialAd compares this timestamp with the current time using a 35
        // s window.
        mEditor.putLong(Utills.LastInterestialAdTime, value);
        mEditor.commit();
    }


    public static long getLastInterestAdTime(Context context) {

        SharedPreferences mSharedPreferences = context.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);

        // Returns 0 until a time is saved, and 0 lets the next interstitial show at once.
        return mSharedPreferences.getLong(Utills.LastInterestialAdTime, 0);
    }

    public static void setMoreFragAdTime(Context mContext, long value) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // Utills compares this value against the current time in milliseconds, so callers store a
        // timestamp here.
        mEditor.putLong(Utills.MoreFragAdTime, value);
        mEditor.commit();
    }

    public static long getMoreFragAdTime(Context mContext) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Utills.LOGIN_PREFERENCE, Context.MODE_PRIVATE);

        // Returns 0 until a time is saved, which checkIsNeedShowInterestitialAdInMore treats as
        // allowing an ad.
        return mSharedPreferences.getLong(Utills.MoreFragAdTime, 0);
    }

}
