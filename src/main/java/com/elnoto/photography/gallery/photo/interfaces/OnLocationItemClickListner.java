package com.elnoto.photography.gallery.photo.interfaces;

import com.elnoto.photography.gallery.photo.util.ImagesData;

/**
 * Callback for a click that carries an image's data, and for a long press.
 */
public interface OnLocationItemClickListner {

    public void  onItemClick(ImagesData imagesData);
    public void onLongPress();
}
