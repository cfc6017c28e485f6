/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.elnoto.photography.gallery.photo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.elnoto.photography.gallery.photo.permission.C2D_MESSAGE";
  }
}
