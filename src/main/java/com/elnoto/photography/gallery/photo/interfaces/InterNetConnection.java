package com.elnoto.photography.gallery.photo.interfaces;

/**
 * Callback that receives an integer status when the network changes.
 */
public interface InterNetConnection {
    public void onNetworkChange(int status);
}
