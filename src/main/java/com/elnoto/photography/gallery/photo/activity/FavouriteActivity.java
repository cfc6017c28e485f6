/*
 * Shows the user's favourite images and videos in a three-column grid, with a banner ad and an
 * interstitial ad. onCreate registers the activity for network changes, sets up the ads, then the
 * toolbar and the grid. Every onResume runs LoadFavouritesTask, which rebuilds favimagesData from
 * scratch. It takes the favourite images from LoadDataService.images, adds the favourite videos
 * from MediaStore, and installs a new GalleryDataAdapter. Tapping a cell opens
 * MainFullImageViewActivity at that position.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.GalleryDataAdapter;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FavouriteActivity extends AppCompatActivity implements OnItemClickListner, InterNetConnection {
    /**
     * Replaced in onPreExecute on each run, filled in doInBackground, then read by onPostExecute
     * and onItemClick.
     */
    public ArrayList<ImagesData> favimagesData = new ArrayList<>();
    private Toolbar collage_data_toolbar;
    public RecyclerView recyclerview_collage;
    public TextView txt_nodata;
    public ProgressBar progressbar;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Stays null when the device is offline during onCreate, and loadInterstitialAd then skips
     * loading.
     */
    private AdRequest adRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_location);

        FirebaseAnalytics.getInstance(this);

        MyApplication.getInstance().addConnectionListenr(this);
        initBannerAddView();

        init();

        click();
    }

    /**
     * The banner loads only if the device is connected at creation; otherwise it is hidden until
     * onNetworkChange reports a connection.
     */
    private void initBannerAddView() {
        mAdView = findViewById(R.id.adView);
        if (NetworkUtil.checkIsConnected(this)) {
            String deviceId = "YOUR_TEST_DEVICE_ID";
            adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
            mAdView.loadAd(adRequest);

        } else {
            mAdView.setVisibility(View.GONE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Shows the interstitial as soon as it finishes loading, after saving the current
                // time in milliseconds through setMoreFragAdTime.
                if (mInterstitialAd.isLoaded()) {
                    LoginPreferenceManager.setMoreFragAdTime(FavouriteActivity.this, (new Date()).getTime());
                    mInterstitialAd.show();
                }
            }
        });

        // The listener is set before loading, because the show happens in onAdLoaded.
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        // Loading needs three things: the Utills check passes, adRequest exists (only when online
        // at creation), and no load is running or already finished, so a second call never
        // requests twice.
        if (Utills.checkIsNeedShowInterestitialAdInMore(FavouriteActivity.this)) {
            if (mInterstitialAd != null && adRequest != null) {
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    Log.e("mInterstitialAd", "FavouriteActivity");
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        }
    }

    private void click() {
        collage_data_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void init() {
        collage_data_toolbar = findViewById(R.id.collage_data_toolbar);
        setSupportActionBar(collage_data_toolbar);
        // Finds the toolbar's title TextView by matching its text to the activity title, then
        // makes it black at 18sp. The loop stops at the first match, and it needs
        // setSupportActionBar to have run first.
        for (int i = 0; i < collage_data_toolbar.getChildCount(); ++i) {
            View view = collage_data_toolbar.getChildAt(i);

            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(getTitle())) {
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    tv.setTextSize(18);
                    break;
                }
            }
        }
        getSupportActionBar().setTitle("Favourite");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        collage_data_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);

        progressbar = findViewById(R.id.progressbar1);
        txt_nodata = findViewById(R.id.txt_nodata);
        recyclerview_collage = findViewById(R.id.recyclerview_collage);
        // Three cells per row; GalleryDataAdapter is only attached later, in onPostExecute.
        recyclerview_collage.setLayoutManager(new GridLayoutManager(FavouriteActivity.this, 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A new task on every resume, so favourites changed in the full-screen view show up on
        // return; each run replaces both the list and the adapter.
        new LoadFavouritesTask().execute();
    }

    @Override
    public void onItemClick(int position) {
        // The list is handed over through setData on an instance created here, while the intent
        // carries only the position. Constants.delete is reset to false before the activity
        // starts.
        MainFullImageViewActivity object = new MainFullImageViewActivity();
        object.setData(favimagesData);
        Constants.delete = false;
        Intent intent = new Intent(FavouriteActivity.this, MainFullImageViewActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private class LoadFavouritesTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A fresh list keeps a second run from adding duplicates. The no-data text stays
            // hidden until the result is known.
            favimagesData = new ArrayList<>();
            txt_nodata.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... urls) {
            // wait until the loading service has finished collecting images
            while (!LoadDataService.isImageComplate) {

            }
            try {
                Log.d("TAG", "doInBackground:231333131 " + LoadDataService.isImageComplate);
                // Images come from the list LoadDataService already collected, and each path is
                // checked against the saved favourite flag. A failure on one entry is swallowed,
                // so the rest still load.
                for (int k = 0; k < LoadDataService.images.size(); k++) {
                    try {
                        boolean flag = LoginPreferenceManager.getFavData(getApplicationContext(), LoadDataService.images.get(k).getPath());
                        if (flag) {
                            favimagesData.add(LoadDataService.images.get(k));
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Videos are read straight from MediaStore, newest DATE_TAKEN first, taking path,
                // title, modification date and bucket.
                String[] projection = new String[]{
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                };
                String sortOrder = MediaStore.Video.Media.DATE_TAKEN;
                Cursor cursor = getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                                null, sortOrder + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        String title = cursor.getString(cursor.getColumnIndex(projection[1]));
                        // The value stored as the entity's date comes from DATE_MODIFIED, the
                        // third projection column.
                        String dateModified = cursor.getString(cursor.getColumnIndex(projection[2]));
                        String bucket = cursor.getString(cursor.getColumnIndex(projection[3]));
                        File f = new File(path);
                        // A video is added only if its file exists and its path is flagged as a
                        // favourite. It gets type 2 so it can be told apart from images. All
                        // videos come after all images in the list.
                        if (f.exists()) {
                            try {
                                boolean flag = LoginPreferenceManager.getFavData(getApplicationContext(), path);
                                if (flag) {
                                    ImagesData entity = new ImagesData();
                                    entity.setPath(path);
                                    entity.setTitle(title);
                                    entity.setType(2); // for video type = 2
                                    entity.setDate(dateModified);
                                    File imgFile = new File(path);
                                    if (imgFile.exists()) {
                                        favimagesData.add(entity);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            // The return value is not used; onPostExecute reads favimagesData directly. An
            // exception partway through leaves the list with what was added so far.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressbar.setVisibility(View.GONE);
            // An empty result shows the no-data text. The adapter is still replaced, so the grid
            // is cleared rather than keeping old cells.
            if (favimagesData.size() == 0)
                txt_nodata.setVisibility(View.VISIBLE);
            recyclerview_collage.setAdapter(new GalleryDataAdapter(FavouriteActivity.this, favimagesData,FavouriteActivity.this));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener added in onCreate, so the application stops calling onNetworkChange
        // on a destroyed activity.
        MyApplication.getInstance().removeConnectionListener(this);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onNetworkChange(int networkType) {
        try {
            // A networkType of 0 hides the banner. Any other value reloads it if it is neither
            // loading nor activated, then shows it. Exceptions here are printed and otherwise
            // ignored.
            if (networkType == 0) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (mAdView != null) {
                    if (!mAdView.isLoading() && !mAdView.isActivated()) {
                        String deviceId = "YOUR_TEST_DEVICE_ID";
                        AdRequest adRequest_internet = new AdRequest.Builder().addTestDevice(deviceId).build();
                        mAdView.loadAd(adRequest_internet);
                    }
                }
                if (mAdView != null)
                    mAdView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
