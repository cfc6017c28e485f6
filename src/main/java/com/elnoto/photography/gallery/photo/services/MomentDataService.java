/*
 * Groups the images in LoadDataService.bucketimagesDataHashMap into per-bucket, per-day "moments"
 * on a background AsyncTask started from onStartCommand. It publishes the result by replacing
 * LoadDataService.imagesDataHashMap and LoadDataService.count. An image within an hour of its
 * group's first image goes under that image's key "bucket/MMM dd,yyyy". Keys are then ordered
 * newest day first, lists saved through LoginPreferenceManager override the grouped ones, and
 * moments with fewer than six photos are dropped. The static flag isMomentComplate is cleared
 * before each run and set when it ends.
 */
package com.elnoto.photography.gallery.photo.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoto.photography.gallery.photo.activity.AllMomentDataActivity;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.NotificationUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A started-only service: each onStartCommand launches a fresh BuildMomentsTask, and every result
 * goes into static fields of LoadDataService rather than being returned.
 */
public class MomentDataService extends Service {

    /**
     * Volatile so that the main-thread writes in onPreExecute and onPostExecute are seen by reads
     * on any thread; it stays true after a finished run until the next run starts.
     */
    public static volatile boolean isMomentComplate = false;

    /**
     * Working map keyed by "bucket/MMM dd,yyyy", recreated at the start of each run; as a TreeMap
     * it holds one list per key in string order, which the later date sort replaces.
     */
    public Map<String, ArrayList<ImagesData>> dateHashmap = new TreeMap<>();
    /**
     * gson with type decodes the JSON image lists stored through LoginPreferenceManager back into
     * ArrayList<ImagesData>; the anonymous TypeToken subclass keeps the generic element type that
     * a plain class literal would lose.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<ImagesData>>() {
    }.getType();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // On Android O and later the service enters the foreground with an empty notification
            // and leaves it at once, removing the notification; any exception there is ignored so
            // the task still starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, new NotificationCompat.Builder(this, NotificationUtils.ANDROID_CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("").build());
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
        } catch (Exception ignored) {
        }

        // execute() uses AsyncTask's default serial executor, so tasks from repeated start
        // commands queue one after another rather than overlapping.
        new BuildMomentsTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }



    @Override
    public void onCreate() {
    }

    // Difference between the two timestamps in hours (whole days counted from one day apart)
    public int difftime(long startdate, long toDate) {
        // All parts start at zero, so if parsing fails the method returns 0, which the caller
        // treats as the same group.
        long differenceDays = 0;
        long differenceHour = 0;
        long differenceMinutes = 0;
        long differenceSeconds = 0;

        try {
            // Formatting both times and parsing them back truncates each to whole minutes before
            // subtracting, so seconds and milliseconds never count.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm aa", Locale.US);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startdate);
            String start = format.format(calendar.getTime());
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(toDate);
            String end = format.format(calendar.getTime());
            Date d1 = null;
            Date d2 = null;

            d1 = format.parse(start);
            d2 = format.parse(end);
            // in milliseconds
            long diff = d1.getTime() - d2.getTime();

            // Example: a diff of 30 hours (108,000,000 ms) gives 1 day and 6 hours, so 30.
            differenceDays = diff / (24 * 60 * 60 * 1000);
            // diff is startdate minus toDate and integer division truncates toward zero, so 59
            // minutes gives 0 hours and a toDate later than startdate gives zero or a negative
            // count.
            differenceHour = diff / (60 * 60 * 1000) % 24;
            differenceMinutes = diff / (60 * 1000) % 60;
            differenceSeconds = diff / 1000 % 60;

            // From one day on the result is the total hours, e.g. 50 hours gives 2 days plus 2
            // hours, which is 48 + 2 = 50.
            if (differenceDays >= 1) {
                differenceHour = differenceHour + (differenceDays * 24);
                return (int) differenceHour;
            } else {
                return (int) differenceHour;
            }
        } catch (ParseException e) {
            // Parsing happens before any part is computed, so this path always returns 0.
            return (int) differenceHour;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and bracket the background grouping
     * with the isMomentComplate flag.
     */
    private class BuildMomentsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isMomentComplate = false;
        }

        @Override
        public String doInBackground(String... params) {

            // The counts and the groups are reset and the working map is taken from the bucket
            // map before grouping starts.
            LoadDataService.count = new LinkedHashMap<>();
            dateHashmap = new TreeMap<>();
            // imagesDataHashMap briefly refers to the same map object as bucketimagesDataHashMap
            // and is replaced by new maps below; this task only reads the bucket map and its
            // lists.
            LoadDataService.imagesDataHashMap = LoadDataService.bucketimagesDataHashMap;
            try {
                Set<String> imagesDataHashMapKeys = LoadDataService.imagesDataHashMap.keySet();
                ArrayList<String> imagesDataKeysArray = new ArrayList<>();
                imagesDataKeysArray.addAll(imagesDataHashMapKeys);

                for (int i = 0; i < imagesDataKeysArray.size(); i++) {
                    ArrayList<ImagesData> bucketImagesPaths = LoadDataService.imagesDataHashMap.get(imagesDataKeysArray.get(i));
                    // Buckets whose name contains "WhatsApp Images" are left out of moments
                    // entirely.
                    if (!imagesDataKeysArray.get(i).contains("WhatsApp Images")) {
                        // k is the index of the current group's first image; each image j is
                        // compared with that anchor, not with its predecessor. At j = 0 the anchor
                        // is compared with itself, giving 0, so the first image is filed under its
                        // own day.
                        int k = 0;
                        for (int j = 0; j < bucketImagesPaths.size(); j++) {
                            // A result below 1 keeps image j in the group and files it under the
                            // anchor's day, not its own. Example: an anchor at 23:30 and an image
                            // at 00:10 the next day are 40 minutes apart, difftime gives 0, and
                            // the key uses the anchor's date.
                            if (difftime(new File(bucketImagesPaths.get(k).getPath()).lastModified(), new File(bucketImagesPaths.get(j).getPath()).lastModified()) < 1) {
                                SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(new File(bucketImagesPaths.get(k).getPath()).lastModified());
                                String date = format.format(calendar.getTime());
                                // The bucket name and day are joined with "/", which the key
                                // comparator below splits on.
                                String dateKey = imagesDataKeysArray.get(i) + "/" + date;
                                if (dateHashmap.containsKey(dateKey)) {
                                    ArrayList<ImagesData> imagesData = dateHashmap.get(dateKey);
                                    imagesData.add(bucketImagesPaths.get(j));
                                    dateHashmap.put(dateKey, imagesData);
                                } else {
                                    ArrayList<ImagesData> imagesData = new ArrayList<>();
                                    imagesData.add(bucketImagesPaths.get(j));
                                    dateHashmap.put(dateKey, imagesData);
                                }
                            } else {
                                // On a gap, image j starts a new group and is filed under its own
                                // day.
                                k = j;
                                SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(new File(bucketImagesPaths.get(k).getPath()).lastModified());
                                String date = format.format(calendar.getTime());
                                String dateKey = imagesDataKeysArray.get(i) + "/" + date;
                                if (dateHashmap.containsKey(dateKey)) {
                                    ArrayList<ImagesData> imagesData = dateHashmap.get(dateKey);
                                    imagesData.add(bucketImagesPaths.get(k));
                                    dateHashmap.put(dateKey, imagesData);
                                } else {
                                    ArrayList<ImagesData> imagesData = new ArrayList<>();
                                    imagesData.add(bucketImagesPaths.get(k));
                                    dateHashmap.put(dateKey, imagesData);
                                }
                            }
                        }
                    }
                }
                // The grouped TreeMap is published, then rebuilt as a LinkedHashMap whose
                // iteration order is the sorted key order.
                LoadDataService.imagesDataHashMap = dateHashmap;
                Set<String> imagesDatesHashMapKeys = LoadDataService.imagesDataHashMap.keySet();
                ArrayList<String> imagesDatesKeysArray = new ArrayList<>();
                imagesDatesKeysArray.addAll(imagesDatesHashMapKeys);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                // Sorts newest day first by parsing the text after the first "/". If either date
                // fails to parse the pair compares equal, and since Collections.sort is stable
                // such keys keep their TreeMap order.
                Collections.sort(imagesDatesKeysArray, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        try {
                            String date1 = o1.split("/")[1];
                            String date2 = o2.split("/")[1];
                            return simpleDateFormat.parse(date2).compareTo(simpleDateFormat.parse(date1));
                        } catch (Exception ex) {
                        }
                        return 0;
                    }
                });

                LoadDataService.imagesDataHashMap = new LinkedHashMap<>();
                for (int i = 0; i < imagesDatesKeysArray.size(); i++) {
                    LoadDataService.imagesDataHashMap.put(imagesDatesKeysArray.get(i) + "", dateHashmap.get(imagesDatesKeysArray.get(i)));
                }
                for (int i = 0; i < imagesDatesKeysArray.size(); i++) {
                    ArrayList<ImagesData> imagesData = new ArrayList<>();
                    // A non-empty JSON string stored under the moment key replaces the grouped
                    // list, both in the published map and for the sorting and counting below.
                    // Otherwise the grouped list is sorted in place.
                    if (!LoginPreferenceManager.getImageData(getApplicationContext(), imagesDatesKeysArray.get(i)).equals("")) {
                        imagesData = gson.fromJson(LoginPreferenceManager.getImageData(getApplicationContext(), imagesDatesKeysArray.get(i)), type);
                        LoadDataService.imagesDataHashMap.put(imagesDatesKeysArray.get(i) + "", imagesData);
                    } else {
                        imagesData = LoadDataService.imagesDataHashMap.get(imagesDatesKeysArray.get(i));
                    }
                    // Orders images oldest first by getDate() read as a long; if either value is
                    // not a number the comparator returns 1.
                    Collections.sort(imagesData, new Comparator<ImagesData>() {
                        @Override
                        public int compare(ImagesData obj1, ImagesData obj2) {
                            // ## Ascending order
                            try {
                                Date date1 = new Date(Long.parseLong(obj1.getDate()));
                                Date date2 = new Date(Long.parseLong(obj2.getDate()));
                                return date1.compareTo(date2);
                            } catch (Exception e) {

                            }
                            return 1;
                        }
                    });
                    int photoCount = 0;
                    int videoCount = 0;
                    // Any type other than 1 is counted as a video.
                    for (int j = 0; j < imagesData.size(); j++) {
                        if (imagesData.get(j).getType() == 1) {
                            photoCount = photoCount + 1;
                        } else {
                            videoCount = videoCount + 1;
                        }
                    }
                    // moments with fewer than six photos are dropped
                    if (photoCount < 6) {
                        LoadDataService.imagesDataHashMap.remove(imagesDatesKeysArray.get(i));
                    } else {
                        // A kept moment gets a "photos,videos" count string; for example 7 photos
                        // and 2 videos give "7,2". Removing entries inside this loop works because
                        // the loop walks the separate sorted key list.
                        LoadDataService.count.put(imagesDatesKeysArray.get(i).toString(), photoCount + "," + videoCount);
                    }
                }

                // Placeholders are added only when a network is available and at least one moment
                // survived; otherwise the map stays as built above.
                if (AllMomentDataActivity.isNetworkAvailable(MomentDataService.this) && LoadDataService.imagesDataHashMap.size() != 0) {
                    Set<String> momentDataKeys = LoadDataService.imagesDataHashMap.keySet();
                    ArrayList<String> momentDataKeysArray = new ArrayList<>();
                    momentDataKeysArray.addAll(momentDataKeys);
                    LinkedHashMap<String, ArrayList<ImagesData>> mapTemp = new LinkedHashMap<>();
                    int row = 1;
                    // an empty "abc" entry is inserted first and then periodically between the moments
                    for (int j = 0; j < momentDataKeysArray.size(); j++) {
                        // value is the moment index that gets the next placeholder: 8 while row is
                        // 1, then row*8+1. Placeholders therefore go before moments 0, 8, 17, 25,
                        // 33 and onward, under keys such as "abc0" and "abc8". The blocks between
                        // them hold 8, then 9, then 8 moments each.
                        int value = row == 1 ? row * 8 : (row * 8) + 1;
                        if (j == 0) {
                            mapTemp.put("abc" + j, new ArrayList<ImagesData>());
                            mapTemp.put(momentDataKeysArray.get(j), LoadDataService.imagesDataHashMap.get(momentDataKeysArray.get(j)));
                        } else if (j == value) {
                            row++;
                            mapTemp.put("abc" + j, new ArrayList<ImagesData>());
                            mapTemp.put(momentDataKeysArray.get(j), LoadDataService.imagesDataHashMap.get(momentDataKeysArray.get(j)));
                        } else {
                            mapTemp.put(momentDataKeysArray.get(j), LoadDataService.imagesDataHashMap.get(momentDataKeysArray.get(j)));
                        }
                    }
                    LoadDataService.imagesDataHashMap = mapTemp;
                }

            } catch (Exception ex) {

            }
            // Any exception above is swallowed and the LoadDataService fields keep whatever they
            // held at that point; onPostExecute still sets isMomentComplate.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            isMomentComplate = true;

        }
    }

}
