package com.elnoto.photography.gallery.photo;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.services.VideoDataService;
import com.elnoto.photography.gallery.photo.util.Utills;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device around the app under Robolectric: storage access granted, real files on external
 * storage served through MediaStore's content URIs (as the media provider would), started
 * services run, background tasks and the main looper run until the app is quiet.
 */
public class DeviceHost {

    public static final long DAY = 24L * 60 * 60 * 1000;

    /** MediaStore's images and video tables, kept in SQLite; derived columns come from the path. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " title TEXT, _display_name TEXT, bucket_display_name TEXT, mime_type TEXT, _size INTEGER,"
                        + " date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, orientation INTEGER DEFAULT 0,"
                        + " latitude REAL, longitude REAL, duration INTEGER DEFAULT 0)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
            String name = file.getName();
            ContentValues row = new ContentValues(values);
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
            putIfAbsent(row, MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            putIfAbsent(row, "bucket_display_name", file.getParentFile().getName());
            putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            putIfAbsent(row, "datetaken", file.lastModified());
            putIfAbsent(row, "bucket_id", file.getParent().toLowerCase().hashCode());
            putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
            putIfAbsent(row, MediaStore.MediaColumns.MIME_TYPE, table(uri).equals("video") ? "video/mp4" : "image/png");
            long id = db.insertWithOnConflict(table(uri), null, row, SQLiteDatabase.CONFLICT_REPLACE);
            return ContentUris.withAppendedId(uri, id);
        }

        private static void putIfAbsent(ContentValues row, String key, Object value) {
            if (!row.containsKey(key)) {
                row.put(key, String.valueOf(value));
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants storage access, installs the media provider and clears the app's static state, which
     * outlives a test. Call first in each test.
     */
    public static void boot() {
        LoadDataService.isImageComplate = false;
        VideoDataService.isVideoComplate = false;
        Utills.ISCopy = false;
        Utills.ISMove = false;
        Utills.isLongPress = false;
        Utills.selectedimagesData = new ArrayList<>();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // FileProvider keeps its roots in a static cache, and each test has its own storage;
        // Glide keeps the first test's application.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Glide.tearDown();
    }

    /** The activity startApp started, to pause and resume it as going back to it does. */
    public static ActivityController<MainActivity> started;

    /**
     * The start as on a device: photos of two days in two folders (Camera: three, Pictures: two),
     * then MainActivity, run until it is quiet.
     */
    public static MainActivity startApp() throws IOException {
        boot();
        long now = noonToday();
        photo("DCIM/Camera", "IMG_1.png", now);
        photo("DCIM/Camera", "IMG_2.png", now - 60000);
        photo("DCIM/Camera", "IMG_3.png", now - 3 * DAY);
        photo("Pictures", "PIC_1.png", now - 120000);
        photo("Pictures", "PIC_2.png", now - 3 * DAY - 60000);
        started = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return started.get();
    }

    /** Today at noon: minutes around it stay on the same day. */
    public static long noonToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    public static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    /** Writes a small PNG photo taken at the given time and lets the media provider index it. */
    public static File photo(String folder, String name, long time) throws IOException {
        File file = new File(folder(folder), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(name.hashCode() & 0xff, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return index(file, time, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Writes a video file (its bytes are not decoded here) and lets the media provider index it. */
    public static File video(String folder, String name, long time) throws IOException {
        File file = new File(folder(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return index(file, time, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static File index(File file, long time, Uri table) {
        file.setLastModified(time);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        app().getContentResolver().insert(table, values);
        return file;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A finger held on the view past the long-press time, then lifted, as on a device. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the popup menu now showing, as a finger would. */
    public static void popupItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ArrayList<View> found = new ArrayList<>();
            windows.getRootView(name).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (name.startsWith("PopupWindow") && !found.isEmpty()) {
                View row = found.get(0);
                while (!(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                ListView menu = (ListView) row.getParent();
                int position = menu.getPositionForView(row);
                menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Runs every service the app started, as the system would. Returns whether there was one. */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices() {
        ShadowApplication shadow = shadowOf(app());
        boolean ran = false;
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ran = true;
        }
        return ran;
    }

    /** Runs services, background tasks and the main looper until all are quiet (10 s at most). */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            boolean busy = runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
