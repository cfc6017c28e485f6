/*
 * Lets the user move or copy the videos already picked elsewhere into an existing video album or a
 * newly named folder. The mode and the picked items come from static state in Utills (ISMove or
 * ISCopy with Array_MoveList or Array_CopyList), and the album list is the static
 * VideoDataActivity.videobuckets. Tapping an album, or confirming the create-album dialog, sets
 * MoveOrCopyPath and starts PasteAsynchTask or CopyAsynchTask. Each of those moves or copies files
 * in the background, registers them with MediaStore, clears the selection, then starts
 * ReloadVideoBucketsTask. That task rebuilds the shared bucket collections from MediaStore and
 * finishes the activity.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Acts as its own album-click listener, so the adapter reports taps back to onItemClick.
 */
public class VideoCopyPasteActivity extends AppCompatActivity implements OnItemClickListner {

    private Toolbar main_toolbar;
    private TextView txt_title;
    public RecyclerView All_folder_recyclerview;
    public LinearLayout menu_createalbum;
    public ProgressBar progressbar;
    /**
     * Holds the result of the last renameTo call only; it is overwritten for every item in the
     * move loop.
     */
    boolean ISMoveOperation_Complete = false;
    /**
     * Destination folder shared by both tasks, set either from a tapped album or from the
     * create-album dialog before a task starts.
     */
    String MoveOrCopyPath = null;
    /**
     * Per-item working files written by the background loops; each iteration replaces them, so
     * they only describe the item currently being handled.
     */
    File from, moveTo, copyFrom, copyTo;
    /**
     * Set on album taps but not read by the tasks here.
     */
    int positionAlbum;

    @Override
    public void onBackPressed() {
        // The static selection and mode flags are reset even after the activity is finishing, so a
        // later screen does not see a stale move or copy request.
        super.onBackPressed();
        Utills.Array_MoveList = new ArrayList<>();
        Utills.ISCopy = false;
        Utills.ISMove = false;
        Utills.Array_CopyList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_paste);
        FirebaseAnalytics.getInstance(this);
        init();
        click();
    }

    /**
     * Toolbar navigation goes through onBackPressed so both exits clear the Utills state the same
     * way.
     */
    private void click() {
        main_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menu_createalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Move takes priority when both flags are set; with neither set the tap does
                // nothing.
                if (Utills.ISMove) {
                    showCreateAlbumDialogue(Utills.Array_MoveList);
                } else {
                    if (Utills.ISCopy) {
                        showCreateAlbumDialogue(Utills.Array_CopyList);
                    }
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

        // The title only distinguishes move from anything else, so copy mode and a state with no
        // flags both show the copy title.
        if (Utills.ISMove) {
            txt_title.setText("Move to album");
        } else {
            txt_title.setText("Copy to album");
        }

        menu_createalbum = findViewById(R.id.menu_createalbum);
        main_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        All_folder_recyclerview = findViewById(R.id.All_folder_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        All_folder_recyclerview.setLayoutManager(layoutManager);
        progressbar = findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);
        // The adapter is built over the static bucket list as it stands now, with this activity as
        // the click listener.
        VideoPasteFolderAdapter adapter = new VideoPasteFolderAdapter(this, VideoDataActivity.videobuckets, this);
        All_folder_recyclerview.setAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {
        if (Utills.ISMove) {
            if (VideoDataActivity.videobuckets != null && VideoDataActivity.videobuckets.size() > position) {
                // The destination is the parent folder of the bucket's first video, so the bucket
                // must hold at least one item or get(0) throws. For example, if the first video is
                // Movies/Trips/a.mp4, MoveOrCopyPath becomes Movies/Trips.
                File tmpFile = new File(VideoDataActivity.videobuckets.get(position).getImagesData().get(0).getPath());
                MoveOrCopyPath = tmpFile.getParent();
                positionAlbum = position;
                // The position check above only guards against an index past the list end, so taps
                // on a stale list cannot start a task on a missing bucket.
                new PasteAsynchTask().execute((Void) null);
            }

        } else if (Utills.ISCopy) {
            if (VideoDataActivity.videobuckets != null && VideoDataActivity.videobuckets.size() > position) {
                File tmpFile = new File(VideoDataActivity.videobuckets.get(position).getImagesData().get(0).getPath());
                MoveOrCopyPath = tmpFile.getParent();
                positionAlbum = position;
                new CopyAsynchTask().execute((Void) null);
            }
        }
    }

    /**
     * The list passed in is only checked for emptiness; the tasks themselves always read
     * Utills.Array_MoveList or Array_CopyList directly.
     */
    public void showCreateAlbumDialogue(final ArrayList<ImagesData> imagesDataArrayList) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(VideoCopyPasteActivity.this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View dialgoLayout = inflater.inflate(R.layout.custom_dialog, null);
        alert.setView(dialgoLayout);
        final EditText editText = dialgoLayout.findViewById(R.id.edit1);

        alert.setTitle("Create Album");
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty name does nothing, and the dialog still closes because a positive
                // button dismisses it by default.
                if (editText.getText().toString().length() > 0) {
                    // The new album is created directly under external storage: typing Trips gives
                    // the external storage directory followed by separator and Trips.
                    MoveOrCopyPath = Environment.getExternalStorageDirectory() + File.separator + editText.getText().toString();
                    File file = new File(MoveOrCopyPath);
                    // mkdirs also creates any missing parents; its result is not checked, so a
                    // failed create leaves the tasks writing to a missing folder, and each item
                    // then fails inside its own catch.
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    if (imagesDataArrayList != null && imagesDataArrayList.size() > 0) {
                        if (Utills.ISMove) {
                            new PasteAsynchTask().execute();
                        } else {
                            if (Utills.ISCopy) {
                                new CopyAsynchTask().execute();
                            }
                        }
                    }
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Moves each selected file by renaming it into MoveOrCopyPath, then refreshes the album list.
     */
    public class PasteAsynchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable so the user cannot act on the album list while files
            // are being renamed.
            progressDialog = new ProgressDialog(VideoCopyPasteActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            for (int i = 0; i < Utills.Array_MoveList.size(); i++) {
                try {
                    //now move operation is called here
                    from = new File(Utills.Array_MoveList.get(i).getPath());
                    // Keeps the original file name. Example: Movies/Trips with clip.mp4 gives
                    // Movies/Trips/clip.mp4.
                    moveTo = new File(MoveOrCopyPath + "/" + from.getName());
                    // renameTo reports failure by returning false rather than throwing, so the
                    // MediaStore steps below run only for files that really moved. A file of the
                    // same name already in the album is kept, and this one stays where it was.
                    ISMoveOperation_Complete = !moveTo.exists() && from.renameTo(moveTo);

                    if (ISMoveOperation_Complete) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, moveTo.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, moveTo.lastModified());
                        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        Uri newUri = null;
                        // From API 24 the notify URI comes from the app's FileProvider; below
                        // that, a plain file URI is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(getApplicationContext(), "com.elnoto.photography.gallery.photo.provider", moveTo);

                        } else {
                            newUri = Uri.fromFile(moveTo);

                        }
                        // Notifying observers on the new URI lets anything watching that content
                        // reload.
                        getContentResolver().notifyChange(newUri, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The selection is replaced rather than cleared, and the create-album row is hidden
            // because nothing is left to paste.
            Utills.Array_MoveList = new ArrayList<>();
            menu_createalbum.setVisibility(View.GONE);
            // The album list is rebuilt from MediaStore after the move; that task ends by
            // finishing this activity.
            new ReloadVideoBucketsTask().execute();
            Utills.ISMove = false;
        }
    }

    /**
     * Streams src into dst in 1024-byte chunks. A missing src, or a dst that is src itself, returns
     * silently without touching dst, and an existing other dst is truncated and overwritten.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (src.exists() && !src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(dst);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The input stream is closed even when opening the output fails, and the output is
                // closed only if it was opened.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        }

    }


    /**
     * Rescans MediaStore videos, regroups them into buckets, re-sorts them, and then finishes the
     * activity.
     */
    private class ReloadVideoBucketsTask extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(VideoCopyPasteActivity.this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Wait..");
            pDialog.show();

            // The shared collections are replaced on the UI thread before the background scan
            // fills them, so other screens holding the old references keep the old data.
            VideoDataActivity.videobuckets = new ArrayList<BucketImagesVideosData>();
            VideoDataActivity.videobucketimagesDataHashMap = new LinkedHashMap<String, ArrayList<ImagesData>>();
        }

        /**
         * Returns null; its only output is the refilled static map and list.
         */
        @Override
        public String doInBackground(String... urls) {

            String videoPath, videoTitle, videoDate,
                    bucketName;

            String[] projection = {MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.TITLE,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};

            // Rows arrive newest first by DATE_TAKEN, so within each bucket the videos keep that
            // order.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    videoPath = cursor.getString(cursor
                            .getColumnIndex(projection[0]));
                    videoTitle = cursor.getString(cursor
                            .getColumnIndex(projection[1]));
                    videoDate = cursor.getString(cursor
                            .getColumnIndex(projection[2]));
                    bucketName = cursor.getString(cursor
                            .getColumnIndex(projection[3]));

                    File file = new File(videoPath);

                    // Rows whose file no longer exists on disk are skipped, so moved-away or
                    // deleted entries left in MediaStore do not reappear.
                    if (file.exists()) {
                        ImagesData objImagesData = new ImagesData();
                        objImagesData.setPath(videoPath);
                        objImagesData.setTitle(videoTitle);
                        objImagesData.setType(2);
                        objImagesData.setDate(videoDate);

                        // Groups videos by bucket display name; each item is marked with type 2. A
                        // name seen before appends to its list, otherwise a new list starts.
                        if (VideoDataActivity.videobucketimagesDataHashMap.containsKey(bucketName)) {
                            ArrayList<ImagesData> list = VideoDataActivity.videobucketimagesDataHashMap.get(bucketName);

                            list.add(objImagesData);
                            VideoDataActivity.videobucketimagesDataHashMap.put(bucketName, list);

                        } else {
                            ArrayList<ImagesData> videoChooseList = new ArrayList<ImagesData>();

                            videoChooseList.add(objImagesData);
                            VideoDataActivity.videobucketimagesDataHashMap.put(bucketName, videoChooseList);

                        }

                    }
                }
                cursor.close();
            }

            // Keys are copied out in LinkedHashMap insertion order, that is, the order in which
            // each bucket first appeared in the newest-first scan.
            Set<String> bucketNameSet = VideoDataActivity.videobucketimagesDataHashMap.keySet();
            ArrayList<String> bucketNames = new ArrayList<>();
            bucketNames.addAll(bucketNameSet);

            for (int i = 0; i < bucketNames.size(); i++) {
                ArrayList<ImagesData> objImagesList = VideoDataActivity.videobucketimagesDataHashMap.get(bucketNames.get(i));


                BucketImagesVideosData objBucketImages = new BucketImagesVideosData();
                objBucketImages.setBucketName(bucketNames.get(i));
                objBucketImages.setImagesData(objImagesList);
                VideoDataActivity.videobuckets.add(objBucketImages);
            }
            return null;
        }

        /**
         * Sorting happens here on the UI thread, after the background fill is complete.
         */
        @Override
        public void onPostExecute(String response) {
            if (pDialog != null && !isFinishing() && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            progressbar.setVisibility(View.GONE);
            // Buckets are ordered by name ignoring case, so the insertion order from the scan is
            // replaced; for example, videos, Camera and DCIM become Camera, DCIM, videos.
            Collections.sort(VideoDataActivity.videobuckets, new Comparator<BucketImagesVideosData>() {
                @Override
                public int compare(BucketImagesVideosData o1, BucketImagesVideosData o2) {
                    return (o1.getBucketName().compareToIgnoreCase(o2.getBucketName()));
                }
            });
            // The adapter is rebuilt over the new list object, because the old adapter still
            // points at the list replaced in onPreExecute.
            VideoPasteFolderAdapter adapter = new VideoPasteFolderAdapter(VideoCopyPasteActivity.this, VideoDataActivity.videobuckets, VideoCopyPasteActivity.this);
            All_folder_recyclerview.setAdapter(adapter);
            // The activity closes right after the refresh, so the user returns to the previous
            // screen with the shared buckets already updated.
            finish();
        }
    }

    /**
     * Copies each selected file into MoveOrCopyPath, leaving the source in place, then refreshes
     * the album list.
     */
    public class CopyAsynchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoCopyPasteActivity.this);
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            for (int i = 0; i < Utills.Array_CopyList.size(); i++) {
                try {
                    copyFrom = new File(Utills.Array_CopyList.get(i).getPath());
                    copyTo = new File(MoveOrCopyPath + "/" + copyFrom.getName());
                    // The copied file is inserted into MediaStore and notified in the same way as
                    // a move, using the copy's path and modified time.
                    copyFile(copyFrom, copyTo);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, copyTo.getPath());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, copyTo.lastModified());
                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    Uri newUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(getApplicationContext(), "com.elnoto.photography.gallery.photo.provider", copyTo);

                    } else {
                        newUri = Uri.fromFile(copyTo);

                    }
                    getContentResolver().notifyChange(newUri, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * This mirrors the move task's completion: the copy selection and flag are cleared, and
         * the rebuilt album list drives the finish.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Replacing the list here prevents a second paste of the same items if the flag were
            // somehow still set.
            Utills.Array_CopyList = new ArrayList<>();
            menu_createalbum.setVisibility(View.GONE);
            new ReloadVideoBucketsTask().execute();
            Utills.ISCopy = false;
        }
    }
}
