/*
 * Asks ConnectivityManager for the active network and reduces it to a small code; checkIsConnected
 * treats any nonzero code as connected.
 */
package com.elnoto.photography.gallery.photo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state for the banner screens: 0 means no connection, 1 wifi, 2 mobile data.
 */
public class NetworkUtil {

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, the same as having no active one.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return 0;
        }
        // Any connected network that is not wifi is reported as 2.
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean checkIsConnected(Context context) {
        return getConnectivityStatus(context) != 0;
    }
}
