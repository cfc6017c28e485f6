package com.elnoto.photography.gallery.photo.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.elnoto.photography.gallery.photo.util.MyApplication;

/**
 * Started at every launch (and again by MainActivity once storage access is granted): starts the
 * image and video scans when the app may read storage, then stops.
 */
public class TempService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MyApplication.getInstance().isStoragePermissionGranted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, LoadDataService.class));
                startForegroundService(new Intent(this, VideoDataService.class));
            } else {
                startService(new Intent(this, LoadDataService.class));
                startService(new Intent(this, VideoDataService.class));
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
