/*
 * Relays connectivity broadcasts to the listeners kept in MyApplication. It gets a status code
 * from NetworkUtil and, only for CONNECTIVITY_ACTION intents, passes that same code to each
 * listener in list order.
 */
package com.elnoto.photography.gallery.photo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        int status = NetworkUtil.getConnectivityStatus(context);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            for (InterNetConnection interNetConnection : MyApplication.getInstance().getInterNetConnectionList()) {
                interNetConnection.onNetworkChange(status);
            }
        }
    }
}
