/*
 * Boots the app through DeviceHost.startApp, draws the window's decor view into an ARGB bitmap and
 * writes it as a PNG so the first screen can be looked at off the device. Native graphics mode
 * makes the draw render real pixels.
 */
package com.elnoto.photography.gallery.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elnoto.photography.gallery.photo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app from MainActivity on the host's sample photos and
 * writes the first screen to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = DeviceHost.startApp();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; first screen written to " + png.getAbsolutePath());
    }
}
