/*
 * Shows the device's media folders as a two-column grid and, depending on global flags in Utills,
 * either opens a folder's items in the gallery screen or moves or copies the files listed in
 * Utills into the tapped folder. Albums come from LoadDataService.buckets: a background task waits
 * for that service's completion flag, then sorts the buckets by item count, largest first, and
 * binds them to a FolderAdapter that reports taps back through onItemClick. After a move or copy,
 * the task restarts LoadDataService and installs a static Handler; when that handler gets a
 * message with what 100 it re-reads the buckets, rebuilds the adapter, clears the flag and starts
 * the moment and camera services.
 */
package com.elnoto.photography.gallery.photo.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.activity.GalleryViewActivity;
import com.elnoto.photography.gallery.photo.adapter.FolderAdapter;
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
import java.util.Locale;

/**
 * Each FolderAdapter built here is given this fragment as its listener, so taps on folders arrive
 * at onItemClick.
 */
public class AlbumFragmentMain extends Fragment implements OnItemClickListner {

    private View view;
    public RecyclerView All_folder_recyclerview;
    public GridLayoutManager gridLayoutManager;
    /**
     * Static, so the adapter built most recently by any instance can be reached without a fragment
     * reference; every reload replaces it with a new adapter rather than updating the old one.
     */
    public static FolderAdapter folderAdapter;
    /**
     * After each load this field points at the very list held by LoadDataService.buckets, so the
     * in-place sorts below reorder the service's list as well.
     */
    public ArrayList<BucketImagesVideosData> buckets = new ArrayList<>();
    /**
     * positionAlbum is the destination folder index for a move or copy; Prev_positionAlbum is the
     * folder last opened for viewing.
     */
    int positionAlbum, Prev_positionAlbum;
    /**
     * Used by the background tasks as the current source and destination inside their loops; being
     * fields, they still hold the last file's values after a task ends.
     */
    File pasteFrom, pasteTo, copyFrom, copyTo;
    /**
     * Result of the latest rename in the move task: true only when the destination name was free
     * and renameTo succeeded.
     */
    boolean ISMoveOperation_Complete = false;
    /**
     * Destination folder for move and copy; it stays null until a folder is tapped while one of
     * those modes is on.
     */
    String MoveOrCopyPath = null;
    public ProgressBar progressbar;
    public NestedScrollView nestedScrollview;
    public ImageView btn_play;
    /**
     * Created in the tasks' onPostExecute on the main thread, so they run their callbacks there;
     * they act only on a message whose what is 100.
     */
    public static Handler handlercopy, handlermove;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_album, container, false);
        // init must run before click, because click attaches listeners to views that init looks
        // up.
        init();
        click();
        return view;
    }

    private void click() {
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the whole list back to the top.
                nestedScrollview.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });

        nestedScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down shows the to-top button and scrolling up hides it; when the
                // offsets are equal, neither branch runs and the button stays as it is.
                if (scrollY > oldScrollY) {
                    btn_play.setVisibility(View.VISIBLE);
                }
                if (scrollY < oldScrollY) {
                    btn_play.setVisibility(View.GONE);
                }
                int height = view.getMeasuredHeight();
                int contentHeight = view.getChildAt(0).getMeasuredHeight();
            }
        });
    }

    private void init() {
        nestedScrollview = view.findViewById(R.id.nestedScrollview);
        btn_play = view.findViewById(R.id.btn_play);
        All_folder_recyclerview = view.findViewById(R.id.All_folder_recyclerview);
        // Two equal-width columns of folders.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        All_folder_recyclerview.setLayoutManager(gridLayoutManager);
        progressbar = view.findViewById(R.id.progressbar);
        // Turned off so the grid moves with the surrounding NestedScrollView instead of scrolling
        // on its own.
        All_folder_recyclerview.setNestedScrollingEnabled(false);
        // Without the storage permission the album load is not started, and the progress bar is
        // left showing.
        if (isStoragePermissionGranted()) {
            new WaitForAlbumsTask().execute();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The mode comes from global flags checked in order: move first, then copy, then plain
        // viewing. Each branch checks the position against the list size, so with three buckets a
        // tap at 3 is ignored. Any exception, for example get(0) on a bucket with no items, is
        // swallowed and the tap does nothing.
        try {
            if (Utills.ISMove) {
                if (buckets != null && buckets.size() > position) {
                    // The destination is the folder that holds the bucket's first item:
                    // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
                    MoveOrCopyPath = new File(buckets.get(position).getImagesData().get(0).getPath()).getParent();
                    positionAlbum = position;
                    new PasteAsynchTask().execute((Void) null);
                }
            } else if (Utills.ISCopy) {
                if (buckets != null && buckets.size() > position) {
                    MoveOrCopyPath = new File(buckets.get(position).getImagesData().get(0).getPath()).getParent();
                    positionAlbum = position;
                    new CopyAsynchTask().execute((Void) null);
                }
            } else {
                if (buckets != null && buckets.size() > position) {
                    Prev_positionAlbum = position;
                    // The item list is handed over through setData on a separate
                    // GalleryViewActivity object rather than through the Intent; only the bucket
                    // name travels as an extra.
                    new GalleryViewActivity().setData(buckets.get(position).getImagesData());
                    Intent intent = new Intent(getActivity(), GalleryViewActivity.class);
                    intent.putExtra("name", buckets.get(position).getBucketName());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Moves each file in Utills.Array_MoveList into MoveOrCopyPath by renaming it, then rewrites
     * its media index row and notifies observers. A modal wait dialog is shown while the loop runs
     * on a background thread.
     */
    public class PasteAsynchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                System.out.println("=>>>====" + Utills.Array_MoveList.size());
                for (int i = 0; i < Utills.Array_MoveList.size(); i++) {
                    pasteFrom = new File(Utills.Array_MoveList.get(i).getPath());    // Source File
                    // The file name is kept and only the folder changes, so a.jpg moved to
                    // /sdcard/Pics becomes /sdcard/Pics/a.jpg.
                    pasteTo = new File(MoveOrCopyPath + "/" + pasteFrom.getName());    // Destination File
                    // renameTo only succeeds when source and target are on the same filesystem. On
                    // failure, or when the folder already holds a file of that name (which is
                    // kept), the file stays put and its media index entry is left alone.
                    ISMoveOperation_Complete = !pasteTo.exists() && pasteFrom.renameTo(pasteTo);
                    if (ISMoveOperation_Complete) {
                        if (IsImage(pasteFrom) == 0) {
                            String where = MediaStore.Images.Media.DATA + "=?";
                            // The old path's media index row is deleted by its DATA column and the
                            // new path is inserted.
                            getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{pasteFrom.getAbsolutePath()});
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, pasteTo.getPath());
                            // DATE_TAKEN is set from the moved file's last-modified time, in
                            // milliseconds.
                            values.put(MediaStore.Images.Media.DATE_TAKEN, pasteTo.lastModified());
                            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            String where = MediaStore.Video.Media.DATA + "=?";
                            getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{pasteFrom.getAbsolutePath()});
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, pasteTo.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, pasteTo.lastModified());
                            getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        Uri contentUri;
                        // From Android N on, a content URI from the app's FileProvider is used,
                        // with the package name plus ".provider" as its authority; older versions
                        // use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", pasteTo);
                        } else {
                            contentUri = Uri.fromFile(pasteTo);
                        }
                        // Observers registered for that URI are told it changed.
                        getActivity().getContentResolver().notifyChange(contentUri, null);
                    }
                }

            } catch (Exception e) {
                // A failure ends the whole loop: files already moved stay moved and the remaining
                // ones are not tried.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The app was left while the task ran: the fragment has no activity any more, and the
            // next start scans afresh; the move is over, as the reload below would have said.
            if (getActivity() == null) {
                Utills.ISMove = false;
                return;
            }
            // Dismissing after the activity has finished would throw.
            if (progressDialog != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The handler is set up before LoadDataService is started below, so it already exists
            // when the reload begins.
            handlermove = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    if (message.what == 100) {
                        buckets = LoadDataService.buckets;
                        // The same largest-first order as the initial load.
                        Collections.sort(buckets, new Comparator<BucketImagesVideosData>() {

                            @Override
                            public int compare(BucketImagesVideosData obj1, BucketImagesVideosData obj2) {

                                return (Integer.valueOf(obj2.getImagesData().size()).compareTo(Integer.valueOf(obj1.getImagesData().size())));
                            }
                        });
                        folderAdapter = new FolderAdapter(getActivity(), buckets, AlbumFragmentMain.this);
                        All_folder_recyclerview.setAdapter(folderAdapter);
                        // The move flag is cleared only when the reload message arrives, so until
                        // then taps on folders still act as move targets.
                        Utills.ISMove = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(new Intent(getActivity(), MomentDataService.class));
                            getActivity().startForegroundService(new Intent(getActivity(), CameraDataService.class));
                        } else {
                            getActivity().startService(new Intent(getActivity(), MomentDataService.class));
                            getActivity().startService(new Intent(getActivity(), CameraDataService.class));
                        }
                    }
                    // Returning false lets the Handler go on to call its own handleMessage, which
                    // does nothing by default.
                    return false;
                }
            });
            // On Android O and later the service is started as a foreground service; earlier
            // versions use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(new Intent(getActivity(), LoadDataService.class));
            } else {
                getActivity().startService(new Intent(getActivity(), LoadDataService.class));
            }
        }
    }

    /**
     * Copies each file in Utills.Array_CopyList into MoveOrCopyPath, adds an index row for each
     * copy and notifies observers. Unlike the move task, the source file and its index row stay in
     * place.
     */
    public class CopyAsynchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                System.out.println("=>>>====" + Utills.Array_CopyList.size());
                for (int i = 0; i < Utills.Array_CopyList.size(); i++) {
                    copyFrom = new File(Utills.Array_CopyList.get(i).getPath());    // Source File
                    // An existing file with the same name in the destination is overwritten
                    // without warning. Copying into the file's own folder leaves it as it is.
                    copyTo = new File(MoveOrCopyPath + "/" + copyFrom.getName());    // Destination File
                    // copyFile skips a missing source or a copy onto itself, but the index insert
                    // and the change notice below still run for that path.
                    copyFile(copyFrom, copyTo);
                    // Both branches build the same Images values and insert them into the
                    // images index.
                    if (IsImage(copyFrom) == 0) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, copyTo.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, copyTo.lastModified());
                        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, copyTo.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, copyTo.lastModified());
                        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    Uri contentUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", copyTo);
                    } else {
                        contentUri = Uri.fromFile(copyTo);
                    }
                    getActivity().getContentResolver().notifyChange(contentUri, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() == null) {
                Utills.ISCopy = false;
                return;
            }

            if (progressDialog != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The copy list is replaced with a new, empty list, so the next copy starts from
            // nothing.
            Utills.Array_CopyList = new ArrayList<>();
            handlercopy = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    if (message.what == 100) {
                        buckets = LoadDataService.buckets;
                        Collections.sort(buckets, new Comparator<BucketImagesVideosData>() {

                            @Override
                            public int compare(BucketImagesVideosData obj1, BucketImagesVideosData obj2) {

                                return (Integer.valueOf(obj2.getImagesData().size()).compareTo(Integer.valueOf(obj1.getImagesData().size())));
                            }
                        });
                        // The grid is rebuilt from the reloaded buckets, sorted largest first as
                        // in the initial load.
                        folderAdapter = new FolderAdapter(getActivity(), buckets, AlbumFragmentMain.this);
                        All_folder_recyclerview.setAdapter(folderAdapter);
                        folderAdapter.notifyDataSetChanged();
                        // The copy flag is cleared only once the reload message arrives, so taps
                        // before that still count as copy targets.
                        Utills.ISCopy = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(new Intent(getActivity(), MomentDataService.class));
                            getActivity().startForegroundService(new Intent(getActivity(), CameraDataService.class));
                        } else {
                            getActivity().startService(new Intent(getActivity(), MomentDataService.class));
                            getActivity().startService(new Intent(getActivity(), CameraDataService.class));
                        }
                    }
                    return false;
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(new Intent(getActivity(), LoadDataService.class));
            } else {
                getActivity().startService(new Intent(getActivity(), LoadDataService.class));
            }
        }
    }

    /**
     * Returns 0 for the listed image extensions, 1 for the listed video extensions and -1 for
     * anything else: clip.MKV gives 1 and notes.txt gives -1.
     */
    public int IsImage(File file) {
        // The extension check ignores case, so "IMG.JPG" returns 0. The paste task treats every
        // non-zero result as video.
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
            return 0;
        } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gp") || name.endsWith(".wmv") || name.endsWith(".mkv") || name.endsWith(".flv")) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStoragePermissionGranted()) {
            if (Utills.ISReloadAlbums) {
                Utills.ISReloadAlbums = false;
                // The reload happens only when another screen has set ISReloadAlbums. The flag is cleared
                // first so that the next resume does not reload again.
                new WaitForAlbumsTask().execute();
            }
        }
    }

    /**
     * Waits off the main thread until LoadDataService reports its buckets complete, then binds
     * them to the grid on the main thread and hides the progress bar.
     */
    private class WaitForAlbumsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... arg0) {
            // Wait until the loading service has finished collecting the media buckets
            while (true) {
                // If the flag is already set, the loop ends on its first check.
                if (LoadDataService.isImageComplate) {
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            buckets = LoadDataService.buckets;
            // Descending by item count: buckets of 12, 3 and 7 items end up in the order 12, 7, 3.
            // Ties keep their earlier order, since Collections.sort is stable.
            Collections.sort(buckets, new Comparator<BucketImagesVideosData>() {

                @Override
                public int compare(BucketImagesVideosData obj1, BucketImagesVideosData obj2) {

                    return (Integer.valueOf(obj2.getImagesData().size()).compareTo(Integer.valueOf(obj1.getImagesData().size())));
                }
            });
            folderAdapter = new FolderAdapter(getActivity(), buckets, AlbumFragmentMain.this);
            All_folder_recyclerview.setAdapter(folderAdapter);
            progressbar.setVisibility(View.GONE);
            // Every item takes one of the two columns.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = 1;
                    int itemViewType = folderAdapter.getItemViewType(position);
                    return spanSize;
                }
            });
            // A failure to start the moment service is ignored.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(new Intent(getActivity(), MomentDataService.class));
                } else {
                    getActivity().startService(new Intent(getActivity(), MomentDataService.class));
                }
            } catch (Exception e) {

            }
        }
    }

    public void copyFile(File from, File to) throws IOException {
        // A missing source, or a destination that is the source itself, is skipped silently. The
        // destination is created or truncated only when the source exists.
        if (from.exists() && !from.getAbsolutePath().equals(to.getAbsolutePath())) {
            // try-with-resources closes both streams, even when a read or write throws; the
            // IOException then passes up to the caller.
            try (FileInputStream inputStream = new FileInputStream(from);
                 FileOutputStream outputStream = new FileOutputStream(to)) {
                // Copies in 1024-byte chunks: a 2500-byte file takes reads of 1024, 1024 and 452
                // bytes, and the loop ends when read returns -1.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Below Android M, permissions are granted at install, so true is returned without a check.
     * From M on, only WRITE_EXTERNAL_STORAGE is checked and no request is made.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

}
