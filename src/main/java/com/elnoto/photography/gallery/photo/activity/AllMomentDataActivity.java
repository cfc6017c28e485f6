/*
 * Shows a vertical list of photo moments, groups of media keyed by a date string, read from the
 * static maps that LoadDataService holds. On create it joins the application's connectivity
 * listeners, sets up banner and interstitial ads, configures the toolbar and list, then starts a
 * background task that waits for MomentDataService to flag completion before binding the adapter.
 * Tapping a row hands that moment's list and count string to ParticularMomentDataActivity. When
 * the screen resumes after a delete or crop flagged in Constants, that date's list is reloaded and
 * its image and video counts recomputed before the adapter refreshes.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.MomentDataAdapter;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.services.MomentDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class AllMomentDataActivity extends AppCompatActivity implements OnItemClickListner, InterNetConnection {

    private static final String TAG = "AllMomentDataActivity";

    private AdView mAdView;
    public RecyclerView recyclerview_moment_data;
    public ProgressBar progressbar;
    public TextView txt_no_moments;
    private Toolbar moment_data_toolbar;

    public MomentDataAdapter momentDataAdapter;
    /**
     * Set through setArrayListData; being static, the value is shared by every instance of this
     * activity.
     */
    private static ArrayList<ImagesData> imagesData;

    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;

    /**
     * Gson plus the reflected list type let onResume turn a stored JSON string back into an
     * ArrayList<ImagesData>; the anonymous TypeToken subclass keeps the generic element type that
     * a plain class literal would lose.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<ImagesData>>() {
    }.getType();

    public void setArrayListData(ArrayList<ImagesData> list) {
        imagesData = list;
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state, and false when the service is absent, the array is null or nothing is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Copies the map into a TreeMap ordered by the date part of each key: the text after the first
     * slash is parsed as "MMM dd,yyyy" in US locale, so a key like "x/Mar 05,2020" sorts before
     * "x/Apr 01,2020" because March comes first in time, not in spelling. Each key needs a slash
     * followed by such a date.
     */
    public SortedMap<String, ArrayList<ImagesData>> getSortedMap(Map<String, ArrayList<ImagesData>> unsortedMap) {
        //Creating a TreeMap that uses our comparator.
        SortedMap<String, ArrayList<ImagesData>> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String date1, String date2) {

                Log.d(TAG, "compare: " + date1 + "    " + date2);
                String date1WithFormate = date1.split("/")[1];
                String date2WithFormate = date2.split("/")[1];
                Log.e(TAG, "compare: " + date1WithFormate + "    " + date2WithFormate);

                if (date1WithFormate != null && date2WithFormate != null) {

                    Date day1 = null;
                    Date day2 = null;
                    try {
                        day1 = new SimpleDateFormat("MMM dd,yyyy", Locale.US).parse(date1WithFormate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        day2 = new SimpleDateFormat("MMM dd,yyyy", Locale.US).parse(date2WithFormate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Returns -1, 0 or 1 by time order, so earlier dates come first when the map
                    // is iterated.
                    if (day1.equals(day2))
                        return 0;
                    else if (day1.before(day2))
                        return -1;
                    else if (day1.after(day2))
                        return 1;
                    else
                        return 1;
                }
                return 0;
            }
        });
        // putAll inserts every entry through the comparator, so each key is parsed here; the
        // result is a new map and the argument map is not modified.
        treeMap.putAll(unsortedMap);
        return treeMap;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_data);
        FirebaseAnalytics.getInstance(this);
        // Registration here pairs with the removal in onDestroy; in between, onNetworkChange
        // receives connectivity updates.
        MyApplication.getInstance().addConnectionListenr(AllMomentDataActivity.this);
        initBannerAddView();
        // init must run before click, because click uses moment_data_toolbar, which init looks up.
        init();
        click();
    }

    /**
     * The shared adRequest is built only when connected; offline it stays null, which also stops
     * loadInterstitialAd from requesting an interstitial.
     */
    private void initBannerAddView() {
        mAdView = findViewById(R.id.adView);

        if (NetworkUtil.checkIsConnected(this)) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("3754119E3362866C546D588DE73F51D3")
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        // The interstitial is shown as soon as it finishes loading, and the current time is saved
        // in preferences as the last More-screen interstitial time.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.isLoaded()) {
                    LoginPreferenceManager.setMoreFragAdTime(AllMomentDataActivity.this, (new Date().getTime()));
                    mInterstitialAd.show();
                }

            }
        });
        loadInterstitialAd();
    }

    /**
     * Requests an interstitial only when the Utills check allows it and no ad is already loading
     * or loaded, so repeated calls do not issue duplicate requests.
     */
    private void loadInterstitialAd(){
        if(Utills.checkIsNeedShowInterestitialAdInMore(this)) {
            if (mInterstitialAd != null && adRequest != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                Log.e("mInterstitialAd", "AllMomentDataActivity");
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    private void click() {
        moment_data_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the same MainActivity flag as onBackPressed, so toolbar back and hardware
                // back behave alike.
                MainActivity.IsShowRatingDialogue=true;
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets MainActivity's static IsShowRatingDialogue flag before the normal back handling
        // finishes the screen.
        MainActivity.IsShowRatingDialogue = true;
        super.onBackPressed();
    }

    private void init() {
        moment_data_toolbar = findViewById(R.id.moment_data_toolbar);
        setSupportActionBar(moment_data_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        // Finds the toolbar's title TextView by matching its text to the activity title and
        // restyles it to black at 18sp; only the first match is changed.
        for (int i = 0; i < moment_data_toolbar.getChildCount(); i++) {
            final View child = moment_data_toolbar.getChildAt(i);
            if (child instanceof TextView) {
                final TextView txtView = (TextView) child;
                if (txtView.getText().equals(getTitle())) {
                    txtView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    txtView.setTextSize(18);
                    break;
                }
            }
        }
        // The title becomes "Moment" after the restyle loop has already matched on the old title
        // text.
        getSupportActionBar().setTitle("Moment");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        moment_data_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        progressbar = findViewById(R.id.progressbar);
        txt_no_moments = findViewById(R.id.txt_no_moments);
        txt_no_moments.setVisibility(View.GONE);
        recyclerview_moment_data = findViewById(R.id.recyclerview_moment_data);
        recyclerview_moment_data.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        // The list fills asynchronously; WaitForMomentsTask shows the progress bar and sets the
        // adapter.
        new WaitForMomentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(int pos) {

        // Turns the clicked position into a key by copying the map's key set into a list, so rows
        // must be ordered the same way as this key iteration.
        List<String> dateKeys = new ArrayList<>();
        dateKeys.addAll(LoadDataService.imagesDataHashMap.keySet());

        // The moment's list is handed over by calling setArrayListData on a separate
        // ParticularMomentDataActivity instance, while only the date key and its count string go
        // in the Intent.
        new ParticularMomentDataActivity().setArrayListData(LoadDataService.imagesDataHashMap.get(dateKeys.get(pos)));

        Intent i = new Intent(this, ParticularMomentDataActivity.class);
        i.putExtra("date", dateKeys.get(pos));
        // The count is the "images,videos" string stored per date, e.g. "2,1".
        i.putExtra("count", LoadDataService.count.get(dateKeys.get(pos)));
        startActivity(i);
    }

    /**
     * Keeps a background thread looping until MomentDataService.isMomentComplate is true, then
     * builds the adapter on the main thread.
     */
    private class WaitForMomentsTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        // Waits until the moment service has finished collecting data
        @Override
        public String doInBackground(String... urls) {
            while (MomentDataService.isMomentComplate != true) ;
            // The result is unused; onPostExecute reads the static maps directly.
            return null;
        }


        @Override
        public void onPostExecute(String result) {
            Log.e("=>", "" + LoadDataService.imagesDataHashMap.size());
            // A map with entries is bound as it is; otherwise the else branch passes it through
            // getSortedMap first.
            if (LoadDataService.imagesDataHashMap != null && LoadDataService.imagesDataHashMap.size() != 0) {
                progressbar.setVisibility(View.GONE);
                // The activity is passed both as context and as the OnItemClickListner, so row
                // taps arrive at onItemClick.
                momentDataAdapter = new MomentDataAdapter(AllMomentDataActivity.this, LoadDataService.imagesDataHashMap, LoadDataService.count, AllMomentDataActivity.this);
                recyclerview_moment_data.setAdapter(momentDataAdapter);
                if (LoadDataService.imagesDataHashMap.size() == 0) {
                    txt_no_moments.setVisibility(View.VISIBLE);
                } else {
                    txt_no_moments.setVisibility(View.GONE);
                }
            } else {
                // Replaces the shared map with a date-ordered TreeMap copy before binding it.
                LoadDataService.imagesDataHashMap = getSortedMap(LoadDataService.imagesDataHashMap);
                progressbar.setVisibility(View.GONE);
                momentDataAdapter = new MomentDataAdapter(AllMomentDataActivity.this, LoadDataService.imagesDataHashMap, LoadDataService.count, AllMomentDataActivity.this);
                recyclerview_moment_data.setAdapter(momentDataAdapter);
                // An empty map shows the no-moments text instead of rows.
                if (LoadDataService.imagesDataHashMap.size() == 0) {
                    txt_no_moments.setVisibility(View.VISIBLE);
                } else {
                    txt_no_moments.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A non-empty Constants.date marks one moment changed on another screen; its list is
        // reloaded from the JSON saved in LoginPreferenceManager when present, else taken from the
        // in-memory map.
        if (!Constants.date.equalsIgnoreCase("")) {
            if (Constants.delete) {
                ArrayList<ImagesData> imagesData;
                if (!LoginPreferenceManager.getImageData(getApplicationContext(), Constants.date).equals("")) {
                    imagesData = gson.fromJson(LoginPreferenceManager.getImageData(getApplicationContext(), Constants.date), type);
                    LoadDataService.imagesDataHashMap.put(Constants.date, imagesData);
                } else {
                    imagesData = LoadDataService.imagesDataHashMap.get(Constants.date);
                }

                int imagecount = 0;
                int videocount = 0;
                // Type 1 counts as an image and any other value as a video; for types 1, 1, 2 the
                // stored count becomes "2,1".
                for (int i = 0; i < imagesData.size(); i++) {
                    if (imagesData.get(i).getType() == 1) {
                        imagecount++;
                    } else {
                        videocount++;
                    }
                }
                LoadDataService.count.put(Constants.date, imagecount + "," + videocount);

            }

            // The crop case repeats the same reload and recount as the delete case.
            if (Constants.Crop) {
                ArrayList<ImagesData> imagesData;
                if (!LoginPreferenceManager.getImageData(getApplicationContext(), Constants.date).equals("")) {
                    imagesData = gson.fromJson(LoginPreferenceManager.getImageData(getApplicationContext(), Constants.date), type);
                    LoadDataService.imagesDataHashMap.put(Constants.date, imagesData);
                } else {
                    imagesData = LoadDataService.imagesDataHashMap.get(Constants.date);
                }

                int imagecount = 0;
                int videocount = 0;
                for (int i = 0; i < imagesData.size(); i++) {
                    if (imagesData.get(i).getType() == 1) {
                        imagecount++;
                    } else {
                        videocount++;
                    }
                }
                LoadDataService.count.put(Constants.date, imagecount + "," + videocount);

            }

            // Clearing the date and flags makes the reload run once per change rather than on
            // every resume.
            Constants.date = "";
            Constants.delete = false;
            Constants.Crop = false;
        }

        // Refreshes rows from the updated shared maps; the adapter stays null until the background
        // task has finished.
        if (momentDataAdapter != null) {
            momentDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            // Pausing the banner here pairs with resume in onResume and destroy in onDestroy.
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the application stops calling this finished
        // activity.
        MyApplication.getInstance().removeConnectionListener(this);
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onNetworkChange(int networkStatus) {
        try {
            // Status 0 hides the banner; any other value requests a new banner when it is neither
            // loading nor activated, then shows it.
            if (networkStatus == 0) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (mAdView != null && !mAdView.isLoading() && !mAdView.isActivated()) {
                    // Builds a local request and leaves the adRequest field untouched, so a field
                    // left null by an offline start still keeps loadInterstitialAd from loading.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("3754119E3362866C546D588DE73F51D3")
                            .build();
                    mAdView.loadAd(adRequest);
                }
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception is caught and printed, so a failure here never reaches the caller.
            e.printStackTrace();
        }
    }
}
