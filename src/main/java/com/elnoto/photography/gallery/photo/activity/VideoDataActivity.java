/*
 * Shows video folders in a two-column grid once a background scan has filled the shared static
 * bucket list, and opens a folder's videos when one is tapped. onCreate registers for connectivity
 * callbacks, sets up a banner and an interstitial ad, then builds the toolbar and views and starts
 * WaitForVideosTask. That task waits until VideoDataService reports its scan finished, sorts the
 * buckets by name and attaches a FolderAdapter. onResume prunes entries whose files have vanished
 * and refreshes the adapter, while network changes hide or reload the banner.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.elnoto.photography.gallery.photo.adapter.FolderAdapter;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.services.VideoDataService;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;

public class VideoDataActivity extends AppCompatActivity implements OnItemClickListner, InterNetConnection {
    static public LinkedHashMap<String, ArrayList<ImagesData>> videobucketimagesDataHashMap = new LinkedHashMap<>();
    /**
     * Static, so it is shared with other classes and outlives this activity; this is the list the
     * grid shows, onItemClick reads by position and onResume prunes in place.
     */
    static public ArrayList<BucketImagesVideosData> videobuckets = new ArrayList<>();
    public FolderAdapter folderAdapter;
    public ProgressBar progressbar;
    public TextView txt_nodata;
    public RecyclerView recyclerview_collage;
    private Toolbar collage_data_toolbar;
    private AdView mAdView;
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_collage);
        FirebaseAnalytics.getInstance(this);
        // Registration is paired with removeConnectionListener in onDestroy; while registered,
        // onNetworkChange receives connectivity codes.
        MyApplication.getInstance().addConnectionListenr(this);
        initBannerAddView();
        init();
        click();
    }

    // load the AdMob banner and the interstitial ad
    private void initBannerAddView() {
        mAdView = findViewById(R.id.adView);
        // The banner loads only when connected at creation; otherwise adRequest stays null, and
        // loadInterstitialAd's null check then skips the interstitial entirely.
        if (NetworkUtil.checkIsConnected(this)) {
            adRequest = new AdRequest.Builder().addTestDevice("37CFE2F97A65F14AB34FBF6ADEAF60C3").build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        // The interstitial is shown as soon as it finishes loading, after the current time in
        // milliseconds is stored through LoginPreferenceManager.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.isLoaded()) {
                    LoginPreferenceManager.setMoreFragAdTime(VideoDataActivity.this, new Date().getTime());
                    mInterstitialAd.show();
                }
            }
        });
        loadInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadInterstitialAd() {
        // A request starts only when the Utills check passes and no load is pending or already
        // done, so repeated calls do not stack duplicate requests.
        if (Utills.checkIsNeedShowInterestitialAdInMore(this)) {
            if (mInterstitialAd != null && adRequest != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                Log.e("mInterstitialAd", "VideoDataActivity");
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    private void click() {
        collage_data_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void init() {
        collage_data_toolbar = findViewById(R.id.collage_data_toolbar);
        setSupportActionBar(collage_data_toolbar);

        // Finds the toolbar's title TextView by matching its text against the activity title,
        // restyles it black at size 18 and stops at the first match.
        for (int i = 0; i < collage_data_toolbar.getChildCount(); i++) {
            View child = collage_data_toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getText().equals(getTitle())) {
                    textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    textView.setTextSize(18);
                    break;
                }
            }
        }
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        collage_data_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        progressbar = findViewById(R.id.progressbar);
        txt_nodata = findViewById(R.id.txt_nodata);
        txt_nodata.setText("Video not found");
        recyclerview_collage = findViewById(R.id.recyclerview_collage);
        recyclerview_collage.setLayoutManager(new GridLayoutManager(this, 2));
        new WaitForVideosTask().execute();
    }

    @Override
    public void onItemClick(int pos) {
        Log.d("TAG", "onItemClick:23232 " + videobuckets.get(pos).getImagesData().size());
        if (videobuckets != null && videobuckets.size() > pos) {
            // The video list goes through setData, not the intent; the intent carries only the
            // bucket name under the "name" extra.
            VideoViewActivity videoViewActivity = new VideoViewActivity();
            videoViewActivity.setData(videobuckets.get(pos).getImagesData());
            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("name", videobuckets.get(pos).getBucketName());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        for (int i = 0; i < videobuckets.size(); i++) {
            ArrayList<ImagesData> list = videobuckets.get(i).getImagesData();

            // After a removal, j-- keeps the index on the element that shifted into the freed
            // slot. For [a, b, c] with a missing, a is removed at 0, j drops to -1 and then
            // returns to 0, so b is checked next.
            for (int j = 0; j < list.size(); j++) {
                File file = new File(list.get(j).getPath());
                if (!file.exists()) {
                    list.remove(j);
                    j--;
                }
            }
        }

        // This runs after file pruning, so buckets whose files were all deleted are removed; i--
        // re-checks the shifted element as above.
        for (int i = 0; i < videobuckets.size(); i++) {
            if (videobuckets.get(i).getImagesData().size() == 0) {
                videobuckets.remove(i);
                i--;
            }
        }

        // The adapter exists only after WaitForVideosTask completes, so an onResume that runs
        // before the scan finishes just prunes the list without refreshing any view.
        if (folderAdapter != null) {
            folderAdapter.addAll(videobuckets);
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
        MyApplication.getInstance().removeConnectionListener(this);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onNetworkChange(int netWorkCode) {
        try {
            // Code 0 is treated as offline and the banner is hidden. Any other code reloads it
            // only if it is neither loading nor activated, then shows it.
            if (netWorkCode == 0) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (mAdView != null && !mAdView.isLoading() && !mAdView.isActivated()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("37CFE2F97A65F14AB34FBF6ADEAF60C3").build();
                    mAdView.loadAd(adRequest);
                }
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class WaitForVideosTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            txt_nodata.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
        }

        // waits until the video scan service has finished
        @Override
        public String doInBackground(String... urls) {
            // Polls the static flag in a tight loop on the background thread, with no sleep or
            // timeout, and returns only once VideoDataService sets isVideoComplate to true.
            while (true) {
                if (VideoDataService.isVideoComplate) break;
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressbar.setVisibility(View.GONE);

            // The empty message appears when the scan produced no buckets, but sorting and adapter
            // setup still run, so onResume can later refresh an empty grid.
            if (videobuckets.size() == 0) {
                txt_nodata.setVisibility(View.VISIBLE);
            }
            // Sorts in place by bucket name, ignoring case, so "camera" comes before "Downloads";
            // onResume keeps this order because it only removes entries.
            Collections.sort(videobuckets, new Comparator<BucketImagesVideosData>() {
                @Override
                public int compare(BucketImagesVideosData lhs, BucketImagesVideosData rhs) {
                    return (lhs.getBucketName().compareToIgnoreCase(rhs.getBucketName()));
                }
            });
            // The activity is passed twice, as context and as the click listener, so taps reach
            // onItemClick with the adapter position.
            folderAdapter = new FolderAdapter(VideoDataActivity.this, videobuckets, VideoDataActivity.this);
            recyclerview_collage.setAdapter(folderAdapter);
        }
    }
}
