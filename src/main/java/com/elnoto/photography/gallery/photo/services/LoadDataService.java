/*
 * Scans every external image in MediaStore on a pool thread and builds static collections that
 * other code reads. These are a flat list, a day-keyed map, a folder-keyed map, and bucket objects
 * made from the folder map. onStartCommand swaps in empty collections, clears isImageComplate and
 * starts the task. When the task ends, onPostExecute sets the flag and broadcasts
 * "LoardDataComplete" with completed set to true. If Utills flags a copy or move, it also sends
 * "done" messages to fragment handlers.
 */
package com.elnoto.photography.gallery.photo.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoto.photography.gallery.photo.fragment.AlbumFragmentMain;
import com.elnoto.photography.gallery.photo.fragment.PhotosFragmentMain;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.NotificationUtils;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LoadDataService extends Service {

    /**
     * Maps a day string from Utills.getFormattedDate to that day's images. Insertion order follows
     * first appearance in the DATE_TAKEN-descending query.
     */
    public static LinkedHashMap<String, ArrayList<ImagesData>> photosDataHashMap = new LinkedHashMap<>();
    public static Map<String, ArrayList<ImagesData>> imagesDataHashMap = new TreeMap<>();
    /**
     * Holds one entry per folder key of bucketimagesDataHashMap, built after the scan in that
     * map's order.
     */
    public static ArrayList<BucketImagesVideosData> buckets = new ArrayList<>();
    /**
     * Maps a folder display name to its images, in first-seen order. Folders in different paths
     * that share a display name share one key.
     */
    public static LinkedHashMap<String, ArrayList<ImagesData>> bucketimagesDataHashMap = new LinkedHashMap<>();
    /**
     * Holds every image row whose file exists, unique by path, and also serves as the
     * de-duplication probe during the scan.
     */
    public static ArrayList<ImagesData> images = new ArrayList<>();
    /**
     * volatile, so a write of true made on the main thread is seen by reads on other threads.
     */
    public static volatile boolean isImageComplate = false;
    public static LinkedHashMap<String, String> count = new LinkedHashMap<>();
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<ImagesData>>() {
    }.getType();
    String date;
    int time;

    @Override
    public void onCreate() {


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any RuntimeException from the foreground calls is ignored, so the scan still starts.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, new NotificationCompat.Builder(this, NotificationUtils.ANDROID_CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("").build());
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
        } catch (RuntimeException ignored) {

        }
        // New instances are assigned rather than cleared, so code still holding the old objects
        // keeps the previous data unchanged.
        buckets = new ArrayList<>();
        photosDataHashMap = new LinkedHashMap<>();
        imagesDataHashMap = new TreeMap<>();
        bucketimagesDataHashMap = new LinkedHashMap<>();
        images = new ArrayList<>();
        isImageComplate = false;
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial executor.
        new AsyncTaskRunner().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return super.onStartCommand(intent, flags, startId);
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {
            // Exceptions are swallowed, so the collections may be partly filled, and onPostExecute
            // still sets the flag and broadcasts.
            try {
                getAllImagesAndVideoData();
            } catch (Exception ignored) {

            }
            return "";
        }

        @Override
        public void onPostExecute(String s) {

            isImageComplate = true;
            Intent intent = new Intent("LoardDataComplete");
            intent.putExtra("completed", true);
            sendBroadcast(intent);
            // Copy and move each notify their own album handler with what = 100; the photos
            // handlers get 400 for copy and 300 for move. Handlers are null-checked because a
            // fragment may not exist.
            if (Utills.ISCopy) {
                if (AlbumFragmentMain.handlercopy != null) {
                    Message message = new Message();
                    message.what = 100;
                    message.obj = "done";
                    AlbumFragmentMain.handlercopy.sendMessage(message);
                }
                if (PhotosFragmentMain.handlercopy != null) {
                    Message message = new Message();
                    message.what = 400;
                    message.obj = "done";
                    PhotosFragmentMain.handlercopy.sendMessage(message);
                }
            } else if (Utills.ISMove) {
                if (AlbumFragmentMain.handlermove != null) {
                    Message message = new Message();
                    message.what = 100;
                    message.obj = "done";
                    AlbumFragmentMain.handlermove.sendMessage(message);
                }
                if (PhotosFragmentMain.handlermove != null) {
                    Message message = new Message();
                    message.what = 300;
                    message.obj = "done";
                    PhotosFragmentMain.handlermove.sendMessage(message);
                }
            }

        }
    }


    public void getAllImagesAndVideoData() {
        // The collections are replaced again at the start of each scan, so every call builds from
        // empty.
        images = new ArrayList<>();
        buckets = new ArrayList<>();
        photosDataHashMap = new LinkedHashMap<>();
        bucketimagesDataHashMap = new LinkedHashMap<>();

        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // With no selection, every external image is returned. The query may return null, which
        // skips straight to building buckets from the empty map.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
        if (cursor != null) {
            // Declared outside the loop; a row whose File cannot be made (no path) is skipped
            // rather than checked against the previous row's file.
            File fileOrFolder = null;
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                String title = cursor.getString(cursor.getColumnIndex(projection[1]));
                String lastmodified = cursor.getString(cursor.getColumnIndex(projection[2]));
                String name = cursor.getString(cursor.getColumnIndex(projection[3]));
                int orientation = cursor.getInt(cursor.getColumnIndex(projection[4]));


                try {
                    fileOrFolder = new File(imagePath);
                } catch (Exception ignored) {
                    fileOrFolder = null;
                }

                ImagesData imagesData = new ImagesData();
                imagesData.setPath(imagePath);
                // The contains check relies on ImagesData equality, using a probe with only the
                // path set. A path listed twice is added once to every collection.
                if (fileOrFolder != null && fileOrFolder.exists() && !images.contains(imagesData)) {

                    ImagesData data = new ImagesData();
                    data.setPath(imagePath);
                    data.setTitle(title);
                    data.setType(1);
                    data.setOrientation(orientation);
                    data.setDate(lastmodified);
                    data.setFolderName(name);
                    // The day key comes from the file's own last-modified time, not the
                    // DATE_MODIFIED column read above.
                    String dates = Utills.getFormattedDate(fileOrFolder.lastModified());
                    images.add(data);
                    // Appends to the existing day list, or starts a new one the first time a day
                    // is seen.
                    if (photosDataHashMap.containsKey(dates)) {
                        ArrayList<ImagesData> photosdatas = photosDataHashMap.get(dates);
                        photosdatas.add(data);
                        photosDataHashMap.put(dates, photosdatas);
                    } else {
                        ArrayList<ImagesData> photosdatas = new ArrayList<>();
                        photosdatas.add(data);
                        photosDataHashMap.put(dates, photosdatas);
                    }


                    // Each image is grouped by BUCKET_DISPLAY_NAME.
                    if (bucketimagesDataHashMap.containsKey(name)) {
                        ArrayList<ImagesData> bucketimages = bucketimagesDataHashMap.get(name);
                        bucketimages.add(data);
                        bucketimagesDataHashMap.put(name, bucketimages);
                    } else {
                        ArrayList<ImagesData> bucketimages = new ArrayList<>();
                        bucketimages.add(data);
                        bucketimagesDataHashMap.put(name, bucketimages);
                    }

                }


            }
            cursor.close();
        }

        // The key order is copied so that one bucket object per folder is built in first-seen
        // folder order.
        Set<String> key = bucketimagesDataHashMap.keySet();
        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(key);
        for (int i = 0; i < keys.size(); i++) {
            ArrayList<ImagesData> data = bucketimagesDataHashMap.get(keys.get(i));
            BucketImagesVideosData bucketData = new BucketImagesVideosData();
            bucketData.setBucketName(keys.get(i));
            bucketData.setImagesData(data);
            buckets.add(bucketData);
        }

    }


}
