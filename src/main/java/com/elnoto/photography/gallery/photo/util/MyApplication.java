/*
 * Application subclass that, at process start, initialises ads, push notifications, a background
 * service and a connectivity receiver, and holds the shared list of network listeners. onCreate
 * stores itself in the static myApplication, which getInstance then returns. NetworkChangeReceiver
 * reaches the listener list through getInstance and calls each listener on every connectivity
 * broadcast. Screens join and leave the list with addConnectionListenr and
 * removeConnectionListener.
 */
package com.elnoto.photography.gallery.photo.util;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.services.TempService;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

   public static MyApplication myApplication;

    public static MyApplication getInstance() {
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }

    /**
     * A static list shared by the whole process. Adding the same listener twice makes it get two
     * calls per change.
     */
    public static List<InterNetConnection> interNetConnectionList = new ArrayList<>();

    public boolean loadData = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so anything triggered later in onCreate, such as a
        // connectivity broadcast, gets this object from getInstance.
        myApplication = this;

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Notification channels exist only from API 26. The constructor registers the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationUtils(this);
        }

        // Each setup step sits in its own try, so a failure in one, for example startService
        // throwing, does not skip the steps after it.
        try {
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            startService(new Intent(this, TempService.class));
        }catch (Exception e){
            e.printStackTrace();
        }

//      internet broadcast receiver
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered at runtime on the Application context, so the receiver lives as long as
            // the process.
            registerReceiver(new NetworkChangeReceiver(), intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addConnectionListenr(InterNetConnection interNetConnection) {
        interNetConnectionList.add(interNetConnection);
    }
    public void removeConnectionListener(InterNetConnection interNetConnection) {
        // List.remove(Object) drops only the first matching entry, so a listener added twice stays
        // registered once.
        if (interNetConnectionList != null && interNetConnectionList.size() > 0) {
            interNetConnectionList.remove(interNetConnection);
        }
    }

    public List<InterNetConnection> getInterNetConnectionList() {
        // Returns the live list itself, so changes made by callers are what NetworkChangeReceiver
        // iterates.
        return interNetConnectionList;
    }


    public boolean isStoragePermissionGranted() {
        // Below API 23 permissions are granted at install, so no runtime check is needed; from API
        // 23 on, the WRITE_EXTERNAL_STORAGE grant is checked each call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;
        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;

            }
        }
    }
}
