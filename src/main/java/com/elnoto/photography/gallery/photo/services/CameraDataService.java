/*
 * Scans the device's DCIM/Camera folder for images on a background AsyncTask and groups them by
 * day into a static map that other code reads. onStartCommand clears isImageComplate and starts
 * the task. The task runs getCameraImages and then sets the flag to true. getCameraImages first
 * fills cameraArraylist with images whose files exist. It then files images under their
 * last-modified day, skips days whose preference flag is true, and keeps only days with 2 to 6
 * images. The map's comparator orders days newest first.
 */
package com.elnoto.photography.gallery.photo.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.NotificationUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CameraDataService extends Service {

    /**
     * Holds each Camera-bucket image whose file exists, in query order (DATE_TAKEN descending). It
     * is unique by path because of the contains check below.
     */
    public static ArrayList<ImagesData> cameraArraylist = new ArrayList<>();
    /**
     * Keys are US-locale day strings in "MMM dd,yyyy" form. The comparator parses both keys and
     * compares the second to the first, so later days sort first: "Mar 06,2021" comes before "Mar
     * 05,2021". Keys that parse to the same day count as one key in the TreeMap.
     */
    public static Map<String, ArrayList<ImagesData>> cameraHashmap = new TreeMap<>(new Comparator<String>() {
        public int compare(String obj1, String obj2) {
            Date date2 = null, date1 = null;
            try {
                date1 = new SimpleDateFormat("MMM dd,yyyy", Locale.US).parse(obj1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date2 = new SimpleDateFormat("MMM dd,yyyy", Locale.US).parse(obj2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date2.compareTo(date1);
        }
    });
    /**
     * False from onStartCommand until the background scan returns. It is set back to true in
     * onPostExecute even if getCameraImages threw, because the task swallows the exception.
     */
    public static boolean isImageComplate = false;

    @Override
    public void onCreate() {


    }

    /**
     * Runs getCameraImages off the main thread. onPostExecute then runs on the main thread after
     * doInBackground returns.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {
            try {
                getCameraImages();
            } catch (Exception ignored) {

            }
            return "";
        }

        @Override
        public void onPostExecute(String s) {

            isImageComplate = true;


        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService on Android 8.0 and later must call
        // startForeground soon after. Here it is called and then removed at once, so no
        // notification stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, new NotificationCompat.Builder(this, NotificationUtils.ANDROID_CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("").build());
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        // Reset before the task starts, so anything reading the flag sees the scan as pending
        // until onPostExecute.
        isImageComplate = false;
        // execute() uses AsyncTask's default serial executor, so scans from repeated starts run
        // one after another.
        new AsyncTaskRunner().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    public void getCameraImages() {
        // Only columns 0 to 4 are read below, by index into this array.
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.LONGITUDE};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        final String cameraFolderPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Camera";
        // The selection matches BUCKET_ID against the String hash code of the lowercased folder
        // path, which is how MediaStore derives bucket ids for a folder.
        final String whereClause = MediaStore.Images.Media.BUCKET_ID + " = ?";

        // Each scan starts afresh, so photos moved or deleted since the last scan are not kept.
        cameraArraylist.clear();
        cameraHashmap.clear();
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{String.valueOf((cameraFolderPath.toLowerCase().hashCode()))}, orderBy);
        // With no rows, both collections stay empty after the clear above, and isImageComplate
        // still becomes true.
        if (cursor.moveToFirst()) {
            final int dataField = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                File fileOrFolder;
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                String title = cursor.getString(cursor.getColumnIndex(projection[1]));
                // This is the DATE_MODIFIED column as a string. The day grouping below uses
                // File.lastModified instead.
                String date = cursor.getString(cursor.getColumnIndex(projection[2]));
                String name = cursor.getString(cursor.getColumnIndex(projection[3]));
                int orientation = cursor.getInt(cursor.getColumnIndex(projection[4]));

                // new File throws NullPointerException for a null path. The catch sets the file to
                // null, so that row is skipped.
                try {
                    fileOrFolder = new File(path);
                } catch (Exception ignored) {
                    fileOrFolder = null;
                }

                ImagesData imagesData = new ImagesData();
                imagesData.setPath(path);
                // Contains relies on ImagesData equality; a new object with only the path set is
                // used as the probe, so a path listed twice is added once.
                if (fileOrFolder != null && fileOrFolder.exists() && !cameraArraylist.contains(imagesData)) {
                    ImagesData data = new ImagesData();
                    data.setPath(path);
                    data.setTitle(title);
                    data.setType(1);
                    data.setOrientation(orientation);
                    data.setDate(date);
                    data.setFolderName(name);
                    Log.d("TAG", "getCameraImages:sfca " + path);
                    cameraArraylist.add(data);
                }

            }
            while (cursor.moveToNext());

            // Pairs each image with the next one, wrapping the last back to the first. With 3
            // images, i = 2 pairs with index 0, so every index appears once as next.
            for (int i = 0; i < cameraArraylist.size(); i++) {
                File shoot = new File(cameraArraylist.get(i).getPath());
                int next = i + 1;
                if (next == cameraArraylist.size()) {
                    next = 0;
                }
                File shoot1 = new File(cameraArraylist.get(next).getPath());
                // c is the gap in hours between the two files' last-modified times, from difftime.
                int c = difftime(shoot.lastModified(), shoot1.lastModified());
                Log.d("TAG", "getCameraImages:count " + shoot + "\n" + shoot1 + "  " + c);
                // Either way the next image is filed under its own day, so with the wrap every
                // image is filed once.
                if (c < 6) {
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(new File(cameraArraylist.get(next).getPath()).lastModified());
                    String dates = formatter.format(calendar.getTime());
                    // A day whose boolean preference, keyed by the day string itself, is true is
                    // left out of the map.
                    if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), dates)) {
                        if (cameraHashmap.containsKey(dates)) {
                            ArrayList<ImagesData> list = cameraHashmap.get(dates);
                            if (!list.contains(cameraArraylist.get(next))) {
                                list.add(cameraArraylist.get(next));
                            }
                            cameraHashmap.put(dates, list);
                        } else {
                            ArrayList<ImagesData> list = new ArrayList<>();
                            if (!list.contains(cameraArraylist.get(next))) {
                                list.add(cameraArraylist.get(next));
                            }
                            cameraHashmap.put(dates, list);
                        }
                    }
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(new File(cameraArraylist.get(next).getPath()).lastModified());
                    String dates = formatter.format(calendar.getTime());
                    if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), dates)) {
                        if (cameraHashmap.containsKey(dates)) {
                            ArrayList<ImagesData> list = cameraHashmap.get(dates);
                            if (!list.contains(cameraArraylist.get(next))) {
                                list.add(cameraArraylist.get(next));
                            }
                            cameraHashmap.put(dates, list);
                        } else {
                            ArrayList<ImagesData> list = new ArrayList<>();
                            if (!list.contains(cameraArraylist.get(next))) {
                                list.add(cameraArraylist.get(next));
                            }
                            cameraHashmap.put(dates, list);
                        }
                    }
                }
            }
            // The keys are copied into a separate list first. Removing entries while iterating the
            // live key set would throw ConcurrentModificationException.
            Set<String> key = cameraHashmap.keySet();
            ArrayList<String> keys = new ArrayList<>();
            keys.addAll(key);
            for (int i = 0; i < keys.size(); i++) {
                // Only days with 2 to 6 images are kept. A day with 1 image or 7 images is
                // removed.
                if (cameraHashmap.get(keys.get(i)).size() < 2 || cameraHashmap.get(keys.get(i)).size() > 6) {
                    cameraHashmap.remove(keys.get(i));
                }
            }
            Log.d("TAG", "getCameraImages: " + cameraHashmap.size() + "  " + cameraArraylist.size());
        }
        // The cursor is closed only after all rows have been processed.
        cursor.close();
    }

    // Difference in hours between two timestamps, compared at minute precision.
    public int difftime(long shoot, long shoot1) {
        // Stays 0 if parsing fails, since the catch returns 0.
        int hour = 0;
        try {
            // Each timestamp is formatted and then parsed back with this minute-level pattern,
            // which drops seconds and milliseconds. So 10:00:00 against 08:59:59 becomes 10:00
            // against 08:59: 61 minutes, giving 1 hour.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm aa", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(shoot);
            String date = formatter.format(calendar.getTime());
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(shoot1);
            String date1 = formatter.format(calendar1.getTime());
            Date firstDate = formatter.parse(date);
            Date secondDate = formatter.parse(date1);
            long diff = firstDate.getTime() - secondDate.getTime();

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;

            long diffDays = diff / (24 * 60 * 60 * 1000);
            // Integer division truncates toward zero, so a 90-minute gap gives 1, and any gap
            // under an hour gives 0.
            long diffHours = diff / (60 * 60 * 1000) % 24;
            // From one full day on, the whole days are added back, so 25 hours gives 25.
            if (diffDays >= 1) {
                diffHours += diffDays * 24;
            }

            hour = (int) diffHours;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return hour;
    }
}
