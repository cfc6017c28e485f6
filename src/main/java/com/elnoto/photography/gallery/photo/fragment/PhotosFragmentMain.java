/*
 * Shows the photo groups held in LoadDataService.photosDataHashMap in a vertical list once the
 * background image scan reports it is done. Creating the view wires up the list and two static
 * handlers, then starts a task that waits off the main thread and, back on the main thread, drops
 * empty groups, hides the progress bar and attaches a new PhotosAdapter. Other code posts to the
 * static handlers after a move or copy; each one rebuilds the adapter from the same map, clears
 * its Utills flag and starts the moment and camera data services.
 */
package com.elnoto.photography.gallery.photo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.PhotosAdapter;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.services.CameraDataService;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.services.MomentDataService;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.util.ArrayList;

/**
 * Photos tab: waits for the image scan, then shows the scanned photos by day and restarts the
 * data services when a copy or move ends.
 */
public class PhotosFragmentMain extends Fragment implements OnItemClickListner {

    private View view;
    /**
     * Static so other classes can reach it; each rebuild replaces the adapter instead of updating
     * it.
     */
    public static PhotosAdapter photosAdapter;
    public RecyclerView All_folder_recyclerview;
    /**
     * Static so other code can post here; each onCreateView reassigns both handlers, so they
     * belong to the latest view.
     */
    public static Handler handlercopy;
    public static Handler handlermove;

    public ProgressBar progressbar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photos, container, false);
        init();
        return view;
    }

    private void init() {
        All_folder_recyclerview = view.findViewById(R.id.All_folder_recyclerview);
        progressbar = view.findViewById(R.id.progressbar);
        All_folder_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Built on the thread running onCreateView, so the callbacks run on that looper and may
        // touch the RecyclerView.
        handlermove = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                // Only a message whose what is 300 rebuilds the list; any other message is
                // ignored.
                if (message.what == 300) {
                    photosAdapter = new PhotosAdapter(getActivity(), LoadDataService.photosDataHashMap, PhotosFragmentMain.this);
                    All_folder_recyclerview.setAdapter(photosAdapter);
                    Utills.ISMove = false;
                    try {
                        // API 26 and above use startForegroundService; older versions fall back to
                        // startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getContext().startForegroundService(new Intent(getContext(), MomentDataService.class));
                            getContext().startForegroundService(new Intent(getContext(), CameraDataService.class));
                        } else {
                            getContext().startService(new Intent(getContext(), MomentDataService.class));
                            getContext().startService(new Intent(getContext(), CameraDataService.class));
                        }
                    } catch (Exception e) {
                    }
                }
                // Returning false lets the Handler's own handleMessage run after this callback as
                // well.
                return false;
            }
        });

        handlercopy = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                // Works like the move handler, but reacts to what 400 and clears Utills.ISCopy.
                if (message.what == 400) {
                    photosAdapter = new PhotosAdapter(getActivity(), LoadDataService.photosDataHashMap, PhotosFragmentMain.this);
                    All_folder_recyclerview.setAdapter(photosAdapter);
                    Utills.ISCopy = false;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getContext().startForegroundService(new Intent(getContext(), MomentDataService.class));
                            getContext().startForegroundService(new Intent(getContext(), CameraDataService.class));
                        } else {
                            getContext().startService(new Intent(getContext(), MomentDataService.class));
                            getContext().startService(new Intent(getContext(), CameraDataService.class));
                        }
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });

        new WaitForPhotosTask().execute();
    }


    private class WaitForPhotosTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... urls) {
            // Wait until the image scan has finished
            while (!LoadDataService.isImageComplate) {
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressbar.setVisibility(View.GONE);

            // Keys are copied first so the map can be changed while looping; with A holding three
            // photos and B none, B is removed and only A reaches the adapter.
            ArrayList<String> temp=new ArrayList<>();
            temp.addAll(LoadDataService.photosDataHashMap.keySet());
            for (int i=0;i<temp.size();i++)
            {
                if((LoadDataService.photosDataHashMap.get(temp.get(i)).size())==0){
                    // This removes the group from the shared map itself, so every other reader
                    // loses it too.
                    LoadDataService.photosDataHashMap.remove(temp.get(i));
                }
            }
            photosAdapter = new PhotosAdapter(getActivity(), LoadDataService.photosDataHashMap, PhotosFragmentMain.this);
            All_folder_recyclerview.setAdapter(photosAdapter);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the task starts, so later resumes do nothing until other code sets it
        // again.
        if (Utills.ISReloadPhotos) {
            Utills.ISReloadPhotos=false;
            new WaitForPhotosTask().execute();
        }
    }

    @Override
    public void onItemClick(int position) {

    }
}
