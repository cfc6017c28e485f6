/*
 * Reads every video row from MediaStore's external video table on a background task and groups the
 * rows whose file still exists by bucket display name into
 * VideoDataActivity.videobucketimagesDataHashMap. It then mirrors that map into
 * VideoDataActivity.videobuckets as one BucketImagesVideosData per bucket. Rows arrive newest
 * DATE_TAKEN first and the map is a LinkedHashMap, so buckets are ordered by their newest video
 * and each list stays newest first. isVideoComplate is cleared on each start command and set when
 * the task finishes.
 */
package com.elnoto.photography.gallery.photo.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elnoto.photography.gallery.photo.activity.VideoDataActivity;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.NotificationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class VideoDataService extends Service {

    /**
     * Volatile so that writes from onStartCommand and onPostExecute are seen by reads on any
     * thread.
     */
    public static volatile boolean isVideoComplate = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later the service enters the foreground with an empty notification and
        // leaves it immediately, removing the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, new NotificationCompat.Builder(this, NotificationUtils.ANDROID_CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("").build());
            stopForeground(STOP_FOREGROUND_REMOVE);

        }
        isVideoComplate = false;
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AsyncTaskRunner().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // New collections are assigned before the background work begins, so a run never
            // appends to an earlier run's results; they stay empty until doInBackground fills
            // them.
            VideoDataActivity.videobuckets = new ArrayList<>();
            VideoDataActivity.videobucketimagesDataHashMap = new LinkedHashMap<>();
        }

        @Override
        public String doInBackground(String... params) {
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
            // With no selection every row is returned, ordered newest DATE_TAKEN first.
            Cursor cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (cur != null) {
                while (cur.moveToNext()) {
                    String videoPath = cur.getString(cur.getColumnIndex(projection[0]));
                    String title = cur.getString(cur.getColumnIndex(projection[1]));
                    String dateModified = cur.getString(cur.getColumnIndex(projection[2]));
                    String bucketName = cur.getString(cur.getColumnIndex(projection[3]));
                    File f = new File(videoPath);
                    // Rows whose file no longer exists are skipped.
                    if (f.exists()) {

                        // Type 2 marks the item as a video, and MomentDataService counts any type
                        // other than 1 as a video; the date is the DATE_MODIFIED column kept as
                        // its raw string.
                        ImagesData imagesData = new ImagesData();
                        imagesData.setPath(videoPath);
                        imagesData.setTitle(title);
                        imagesData.setType(2);
                        imagesData.setDate(dateModified);

                        // A bucket enters the LinkedHashMap when its first, and newest, video is
                        // seen, and later videos append to its list. Both bucket order and list
                        // order follow the query's descending sort.
                        if (VideoDataActivity.videobucketimagesDataHashMap.containsKey(bucketName)) {
                            ArrayList<ImagesData> addImages = VideoDataActivity.videobucketimagesDataHashMap.get(bucketName);
                            addImages.add(imagesData);
                            VideoDataActivity.videobucketimagesDataHashMap.put(bucketName, addImages);
                        } else {
                            ArrayList<ImagesData> addImages = new ArrayList<>();
                            addImages.add(imagesData);
                            VideoDataActivity.videobucketimagesDataHashMap.put(bucketName, addImages);
                        }
                    }
                }
                cur.close();
            }
            // Each BucketImagesVideosData holds the same list object as the map entry, and entries
            // are appended in the map's bucket order.
            Set<String> imagesDataHashMapKeys = VideoDataActivity.videobucketimagesDataHashMap.keySet();
            ArrayList<String> imagesDataKeysArray = new ArrayList<>();
            imagesDataKeysArray.addAll(imagesDataHashMapKeys);
            for (int i = 0; i < imagesDataKeysArray.size(); i++) {
                ArrayList<ImagesData> bucketImagesPaths = VideoDataActivity.videobucketimagesDataHashMap.get(imagesDataKeysArray.get(i));
                Log.d("TAG", "=====getAllImagesAndVideoData===================: " + imagesDataKeysArray.get(i) + "   " + bucketImagesPaths.size());
                BucketImagesVideosData bucketImagesData = new BucketImagesVideosData();
                bucketImagesData.setBucketName(imagesDataKeysArray.get(i));
                bucketImagesData.setImagesData(bucketImagesPaths);
                VideoDataActivity.videobuckets.add(bucketImagesData);
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread after doInBackground returns, so the flag turns true only
            // once both static collections are filled.
            isVideoComplate = true;

        }
    }
}
