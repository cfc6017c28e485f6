/*
 * Lets the user pick a destination album for images already queued for a move or copy, then
 * carries out that transfer off the UI thread and reloads the gallery data. The mode and the file
 * list come from shared static state in Utills (ISMove/ISCopy with Array_MoveList/Array_CopyList),
 * which must be set before this screen opens; the album list is LoadDataService.buckets. Picking
 * an existing album or creating a named folder sets MoveOrCopyPath, then PasteAsynchTask renames
 * or CopyAsynchTask copies each file into it and registers the result with MediaStore. Both then
 * restart LoadDataService, and one second later ReloadAlbumsTask waits for
 * LoadDataService.isImageComplate, re-sorts and redisplays the albums, starts two more services
 * and closes the screen.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.VideoPasteFolderAdapter;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.services.CameraDataService;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.services.MomentDataService;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageCopyPasteActivity extends AppCompatActivity implements OnItemClickListner {

    private TextView txt_title;
    private Toolbar main_toolbar;
    public LinearLayout menu_createalbum;
    /**
     * Within this class only handlermove is ever assigned, in PasteAsynchTask.onPostExecute, with
     * a callback that returns false for every message.
     */
    public  static Handler handlercopy,handlermove;
    public RecyclerView All_folder_recyclerview;

     private ProgressBar progressbar;
    public ArrayList<BucketImagesVideosData> buckets;
     VideoPasteFolderAdapter videoPasteFolderAdapter;
     int positionAlbum;
    /**
     * Shared with the background tasks and reassigned for each file in their loops, so after a
     * task ends they hold the last file it handled.
     */
    File pasteFrom, pasteTo,copyFrom,copyTo;
    /**
     * Holds the renameTo result for the file most recently processed by PasteAsynchTask.
     */
    boolean ISMoveOperation_Complete = false;
    /**
     * Destination directory, set on the UI thread before a task is started and read by its
     * doInBackground; null until an album is picked or created.
     */
    String MoveOrCopyPath = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_paste);
        FirebaseAnalytics.getInstance(this);
        init();
        click();
    }

    @Override
    public void onBackPressed() {
        // Resets the shared mode flags and lists, so nothing stays queued once this screen is left
        // without a transfer.
        super.onBackPressed();
        Utills.Array_MoveList=new ArrayList<>();
        Utills.ISMove = false;
        Utills.ISCopy = false;
        Utills.Array_CopyList=new ArrayList<>();
    }

    private void click() {
        main_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the toolbar arrow through onBackPressed means it clears the shared state
                // too.
                onBackPressed();
            }
        });

        menu_createalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the list that matches the current mode; if neither flag is set,
                // the button does nothing.
                if (Utills.ISMove) {
                    showCreateAlbumDialogue(Utills.Array_MoveList);
                } else if (Utills.ISCopy) {
                    showCreateAlbumDialogue(Utills.Array_CopyList);
                }
            }
        });

    }

    private void init() {
        main_toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        txt_title = main_toolbar.findViewById(R.id.txt_title);
        // Any state other than move, including neither flag set, shows the copy title.
        if (Utills.ISMove) {
            txt_title.setText("Move to album");
        } else {
            txt_title.setText("Copy to album");
        }

        menu_createalbum = findViewById(R.id.menu_createalbum);
        main_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        All_folder_recyclerview = findViewById(R.id.All_folder_recyclerview);
        All_folder_recyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        progressbar=findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);

        // set the adapter to the Recyclerview
        buckets = LoadDataService.buckets;
        videoPasteFolderAdapter = new VideoPasteFolderAdapter(ImageCopyPasteActivity.this, buckets,ImageCopyPasteActivity.this);
        All_folder_recyclerview.setAdapter(videoPasteFolderAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // The destination is the parent directory of the album's first image, e.g. a first image
        // at /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera. The size
        // check ignores a position past the end of buckets.
        if (Utills.ISMove) {
            if (buckets != null && buckets.size() > position) {
                File file = new File(buckets.get(position).getImagesData().get(0).getPath());
                MoveOrCopyPath = file.getParent();
                positionAlbum=position;
                new PasteAsynchTask().execute((Void) null);
            }
        } else if (Utills.ISCopy) {
            if (buckets != null && buckets.size() > position) {
                File file = new File(buckets.get(position).getImagesData().get(0).getPath());
                MoveOrCopyPath = file.getParent();
                positionAlbum=position;
                new CopyAsynchTask().execute((Void) null);
            }
        }
    }

    /**
     * The passed list is only checked for being non-empty; the tasks read the Utills lists
     * themselves. An empty name closes the dialog and does nothing.
     */
    public void showCreateAlbumDialogue(final ArrayList<ImagesData> arrayList_imagesData) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custom_dialog, null);
        alert.setView(convertView);

        final EditText editText = convertView.findViewById(R.id.edit1);

        alert.setTitle("Create Album");
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().length() > 0) {
                    // The new album is a folder directly under the external storage root, e.g. a
                    // name of Trips gives <external storage>/Trips; mkdirs runs only when it does
                    // not exist yet.
                    MoveOrCopyPath = Environment.getExternalStorageDirectory() + File.separator + editText.getText().toString();
                    File file = new File(MoveOrCopyPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (arrayList_imagesData != null && arrayList_imagesData.size() > 0) {
                        if (Utills.ISMove) {
                            new PasteAsynchTask().execute();
                        } else if (Utills.ISCopy) {
                            new CopyAsynchTask().execute();
                        }
                    }
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.create().show();
    }

    /**
     * Moves each queued file with File.renameTo; when renameTo returns false the file stays where
     * it was and gets no MediaStore entry.
     */
    public class PasteAsynchTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ImageCopyPasteActivity.this);
            // The non-cancelable dialog blocks the screen while files are moved.
            pDialog.setCancelable(false);
            pDialog.setMessage("Wait..");
            pDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < Utills.Array_MoveList.size(); i++) {
                    pasteFrom = new File(Utills.Array_MoveList.get(i).getPath());
                    // The moved file keeps its original name inside the destination folder.
                    pasteTo = new File(MoveOrCopyPath + "/" + pasteFrom.getName());
                    // A file of the same name already in the album is kept; this one stays put.
                    ISMoveOperation_Complete = !pasteTo.exists() && pasteFrom.renameTo(pasteTo);
                    if (ISMoveOperation_Complete) {
                        // Adds a MediaStore row with the new path as DATA and the file's
                        // last-modified time as DATE_TAKEN.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, pasteTo.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, pasteTo.lastModified());
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Uri uri;
                        // From Android N the URI comes from FileProvider with authority
                        // "<package>.provider"; getUriForFile throws if no such provider covers
                        // the path, and the catch below then ends the loop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", pasteTo);
                        } else {

                            uri = Uri.fromFile(pasteTo);
                        }

                        getContentResolver().notifyChange(uri, null);
                    }
                }
            } catch (Exception e) {
                // One exception stops the whole loop, so later files are not processed, yet
                // onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The move list is cleared however many renames succeeded.
            Utills.Array_MoveList=new ArrayList<>();
            menu_createalbum.setVisibility(View.GONE);
            handlermove = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    return false;
                }
            });
            // Restarting LoadDataService must come before ReloadAlbumsTask, which waits on that
            // service's isImageComplate flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(ImageCopyPasteActivity.this, LoadDataService.class));
            } else {
                startService(new Intent(ImageCopyPasteActivity.this, LoadDataService.class));
            }
            // Dismissing a dialog whose activity is finishing can throw, hence the checks.
            if (pDialog != null && !ImageCopyPasteActivity.this.isFinishing() && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // new Handler() binds to the looper of the calling thread, which here is the UI thread
            // because onPostExecute runs there, so the task starts on it after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ReloadAlbumsTask().execute();
                }
            }, 1000);

        }
    }
    /**
     * Its background step loops until LoadDataService.isImageComplate is true, then the UI step
     * re-sorts and redisplays the albums, resets the mode flags, starts MomentDataService and
     * CameraDataService and finishes the activity.
     */
    private class ReloadAlbumsTask extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ImageCopyPasteActivity.this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Wait..");
            pDialog.show();
        }

        @Override
        public String doInBackground(String... urls) {
            // wait until the reloaded image data is ready
            while (true) {
                if(LoadDataService.isImageComplate){

                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // After this assignment buckets is the service's own list, so the sort below reorders
            // that shared list in place.
            buckets = LoadDataService.buckets;

            // albums with the most images first
            Collections.sort(buckets, new Comparator<BucketImagesVideosData>() {
                @Override
                public int compare(BucketImagesVideosData obj1, BucketImagesVideosData obj2) {
                    // Comparing obj2 against obj1 gives descending order, e.g. albums with 3, 10
                    // and 5 images end up ordered 10, 5, 3.
                    return Integer.valueOf(obj2.getImagesData().size()).compareTo(obj1.getImagesData().size());
                }
            });
            videoPasteFolderAdapter = new VideoPasteFolderAdapter(ImageCopyPasteActivity.this, buckets,ImageCopyPasteActivity.this);
            All_folder_recyclerview.setAdapter(videoPasteFolderAdapter);
            // Both mode flags are cleared so later screens are no longer in move or copy mode, and
            // Utills.ISReloadAlbums is set to true.
            Utills.ISCopy = false;
            Utills.ISMove = false;
            Utills.ISReloadAlbums = true;
            if (pDialog != null && !ImageCopyPasteActivity.this.isFinishing() && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(ImageCopyPasteActivity.this, MomentDataService.class));
                startForegroundService(new Intent(ImageCopyPasteActivity.this, CameraDataService.class));
            } else {
                startService(new Intent(ImageCopyPasteActivity.this, MomentDataService.class));
                startService(new Intent(ImageCopyPasteActivity.this, CameraDataService.class));
            }

            // Closes this screen only after the list is redrawn and the services are started.
            finish();
        }
    }
    /**
     * Streams the source into the destination in 1024-byte chunks, e.g. a 2500-byte file is
     * written as 1024, 1024 and 452 bytes. If the source does not exist, or the destination is the
     * source itself, nothing is touched and no exception is thrown. FileOutputStream replaces any
     * existing destination file, and try-with-resources closes both streams even when a read or
     * write fails.
     */
    public void copyFile(File sourceFile, File destinationFile) throws IOException {
        if (sourceFile.exists() && !sourceFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
            try (FileInputStream inputStream = new FileInputStream(sourceFile);
                 FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];

                int noOfBytes = 0;
                // read returns -1 at end of file, which ends the loop.
                while ((noOfBytes = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, noOfBytes);
                }
            }
        }
    }

    /**
     * Copies each queued file into MoveOrCopyPath and leaves the source in place. Each copy gets a
     * MediaStore row, a change notification and a media scanner broadcast.
     */
    public class CopyAsynchTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ImageCopyPasteActivity.this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Wait..");
            pDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < Utills.Array_CopyList.size(); i++) {
                    copyFrom = new File(Utills.Array_CopyList.get(i).getPath());
                    copyTo = new File(MoveOrCopyPath + "/" + copyFrom.getName());

                    // An IOException here goes to the catch below and stops the remaining copies.
                    copyFile(copyFrom, copyTo);

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, copyTo.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, copyTo.lastModified());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", copyTo);
                    } else {

                        uri = Uri.fromFile(copyTo);
                    }

                    getContentResolver().notifyChange(uri, null);

                    // From KitKat a per-file ACTION_MEDIA_SCANNER_SCAN_FILE broadcast is sent;
                    // older versions get ACTION_MEDIA_MOUNTED for the copied file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(copyTo);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(copyTo)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The copy list is cleared whatever the outcome of the copies.
            Utills.Array_CopyList = new ArrayList<>();
            menu_createalbum.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(ImageCopyPasteActivity.this, LoadDataService.class));
            } else {
                startService(new Intent(ImageCopyPasteActivity.this, LoadDataService.class));
            }

            if (pDialog != null && !ImageCopyPasteActivity.this.isFinishing() && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Same reload sequence as after a move: wait for LoadDataService, then refresh and
            // close.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ReloadAlbumsTask().execute();
                }
            }, 1000);
        }
    }
}
