/*
 * Holds app-wide preference keys, constants and mutable static state such as selection and
 * copy/move lists, plus helpers for date labels, dp conversion and timing checks. The rate-me and
 * ad checks compare a stored timestamp in milliseconds with the current time; a stored 0 means
 * "never shown" and always allows showing. The ad checks read their timestamps through
 * LoginPreferenceManager, and its setters write them under the key constants declared here.
 */
package com.elnoto.photography.gallery.photo.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utills {

    public static final String LastInterestialAdTime = "LastInterestialAdTime";
    /**
     * The preference is saved under this string value, so changing it makes earlier saved times
     * read back as 0.
     */
    public static final String MoreFragAdTime = "MoreFragAdCount";
    public static ArrayList<String> collageArray = new ArrayList<>();
    public static boolean isLongPress = false;
    public static final String RATE_US_DIALOG_TIME = "RATE_US_DIALOG_TIME";
    public static final String RateMeDialogPrefKey = "RateMeDialogPrefKey";


    public static boolean ISCopy = false;
    public static boolean ISMove = false;
    public static boolean ISPassSet = false;
    public static boolean ISReloadAlbums = false;
    public static boolean ISReloadPhotos = false;
    public static String IsRateGive = "isrategiven";
    public static String ISSECURITYQUESTTIONSET = "issecurityquestionset";
    /**
     * Worked out once when the class first loads; the trailing slash lets file names be joined by
     * plain concatenation.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";


    /**
     * Name of the SharedPreferences file that LoginPreferenceManager reads and writes.
     */
    public static final String LOGIN_PREFERENCE = "momentsgallery";
    public final static String LOGIN_PREFERENCE_KEY_ANSWER = "securityanswer";
    public final static String LOGIN_PREFERENCE_KEY_QUESTIONS = "securityquestion";

    public final static String PASSWORD = "passwordpin";


    public static int Hieght, Width;
    public static ArrayList<ImagesData> Array_CopyList = new ArrayList<>();
    public static ArrayList<ImagesData> Array_MoveList = new ArrayList<>();

    public final static String ACTULPHOTOSPATHLIST = "actualphotopathist";

    public static ArrayList<ImagesData> selectedimagesData = new ArrayList<>();

    /**
     * Returns "Today" when day, month and year all match now, and "Yesterday" when month and year
     * match and the day of month is one less (now on day 10, time on day 9 gives 10 − 9 = 1). Any
     * other time is formatted with "MMM dd,yyyy": short month name, two-digit day, a comma and the
     * year with no space.
     */
    public static String getFormattedDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.DATE) == calendar.get(Calendar.DATE)
                && (now.get(Calendar.MONTH)) == calendar.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return "Today";
        }


        if (now.get(Calendar.DATE) - calendar.get(Calendar.DATE) == 1
                && (now.get(Calendar.MONTH)) == calendar.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return "Yesterday";
        } else if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return DateFormat.format("MMM dd,yyyy", calendar).toString();
        } else {
            return DateFormat.format("MMM dd,yyyy", calendar).toString();
        }
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the display's density bucket. For example, densityDpi 320 and dp 10 gives
        // 10 × 320/160 = 20 px.
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Three hours is 3 × 60 × 60 × 1000 = 10,800,000 ms, so a time saved two hours ago gives false
     * and one saved four hours ago gives true.
     */
    public static boolean checkIsNeedShowRateMeDialog(long currentTime) {

        if (currentTime == 0)
            return true;
        else
            return (new Date().getTime() - currentTime > 3 * 60 * 60 * 1000);
    }

    /**
     * Allows an ad when more than 35,000 ms have passed since the stored time. Stored 60 s ago
     * gives 60,000 > 35,000, so true; stored 20 s ago gives false.
     */
    public static boolean checkIsNeedShowInterestitialAd(Context mContext) {

        if (LoginPreferenceManager.getLastInterestAdTime(mContext) == 0)
            return true;
        else
            return (new Date().getTime() - LoginPreferenceManager.getLastInterestAdTime(mContext) > 35 * 1000);
    }

    /**
     * Uses the separate MoreFragAdTime timestamp, so showing an ad here does not restart the timer
     * that checkIsNeedShowInterestitialAd reads.
     */
    public static boolean checkIsNeedShowInterestitialAdInMore(Context mContext) {

        // The stored time follows the same 35 s rule as checkIsNeedShowInterestitialAd.
        if (LoginPreferenceManager.getMoreFragAdTime(mContext) == 0)
            return true;
        else
            return (new Date().getTime() - LoginPreferenceManager.getMoreFragAdTime(mContext) > 35 * 1000);
    }
}
