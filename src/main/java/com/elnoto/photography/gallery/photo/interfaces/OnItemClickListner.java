package com.elnoto.photography.gallery.photo.interfaces;

/**
 * Callback that receives the position of a clicked list item.
 */
public interface OnItemClickListner {

    public void onItemClick(int position);

}
