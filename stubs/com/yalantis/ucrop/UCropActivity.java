// Stand-in for the uCrop library's crop screen, which is not served here: it shows no UI and
// saves the source image uncropped to the destination as PNG (what the real screen returns
// when the first frame is accepted), then returns RESULT_OK with the output URI, or
// RESULT_CANCELED if the image cannot be read or written.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (input != null && output != null && saveImage(input, output)) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean saveImage(Uri input, Uri output) {
        Bitmap bitmap = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(input.getScheme())) {
                bitmap = BitmapFactory.decodeFile(input.getPath());
            } else {
                InputStream in = getContentResolver().openInputStream(input);
                if (in != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            }
            if (bitmap == null) {
                return false;
            }

            OutputStream out;
            if (ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
                out = new FileOutputStream(new File(output.getPath()));
            } else {
                out = getContentResolver().openOutputStream(output);
            }
            if (out == null) {
                return false;
            }
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
