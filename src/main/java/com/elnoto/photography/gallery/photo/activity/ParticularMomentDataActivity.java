/*
 * Shows one moment's pictures and videos in a three-column asymmetric grid, under a header with a
 * cover image, a title and image/video counts, plus a banner ad. The static imagesData list must
 * be set through setArrayListData before this activity starts, because init builds the adapter and
 * picks the cover from it. The "date" and "count" extras drive the header text. Tapping an item,
 * the header or the play button hands the same list to another activity. onResume recounts the
 * media, writes the totals back to LoadDataService.count and refreshes the grid, while network
 * changes show, hide or reload the ad.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnykov.fab.FloatingActionButton;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.ParticularMomentDataAdapter;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ParticularMomentDataActivity extends AppCompatActivity implements InterNetConnection {
    private static final String TAG = "ParticularMomentData";
    private String count = "";
    /**
     * Static and shared between screens. It is filled by setArrayListData and passed on to the
     * full-image and play activities, and init and onResume read it without a null check.
     */
    public static ArrayList<ImagesData> imagesData;
    private ParticularMomentDataAdapter customListAdapter;
    private AsymmetricGridView asymmetric_gridView;
    public String date = "";
    private FloatingActionButton btn_play;
    TextView txt_title;
    TextView txt_moment_date;
    TextView txt_no_image_count;
    TextView txt_no_video_count;
    private Toolbar particular_moment_data_toolbar;
    private ImageView cover_image;
    private ViewGroup header;
    private AdView mAdView;

    /**
     * Replaces the shared list and gives each item in place a size value: 2 with about a
     * one-in-five chance, otherwise 1. For example, a random draw of 0.13 gives 2 and 0.57 gives
     * 1.
     */
    public void setArrayListData(ArrayList<ImagesData> data) {
        imagesData = data;
        int span;
        // roughly one item in five gets a double-size cell
        for (int index = 0; index < imagesData.size(); index++) {
            double rand = Math.random();
            if (rand < 0.20f)
                span = 2;
            else
                span = 1;
            // The same span goes into both of the first two setData arguments, and the loop index
            // goes in as the third, so each item's stored index matches its place in the list at
            // this call.
            imagesData.get(index).setData(span, span, index);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particular_moment_data);
        FirebaseAnalytics.getInstance(this);

        // Registers for onNetworkChange callbacks; onDestroy removes the registration again.
        MyApplication.getInstance().addConnectionListenr(this);
        initBannerAddView();
        // init must run before click, because click attaches listeners to the toolbar, grid and
        // header views that init looks up and creates.
        init();
        click();
    }

    private void initBannerAddView() {
        mAdView = findViewById(R.id.adView);
        // An ad is requested here only when there is a connection at creation; otherwise the view
        // stays hidden until onNetworkChange reports that the device is online.
        if (NetworkUtil.checkIsConnected(this)) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }


    }

    /**
     * Sets the given bits in the window's layout flags when on is true, clears them with AND-NOT
     * otherwise, then writes the changed attributes back to the window.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void click() {
        particular_moment_data_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        asymmetric_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the current list to the full-image screen through setData before starting
                // it, and stores the date and a false delete value in the shared Constants fields.
                new MainFullImageViewActivity().setData(imagesData);
                Constants.date = date;
                Constants.delete = false;
                Intent intent = new Intent(ParticularMomentDataActivity.this, MainFullImageViewActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MainFullImageViewActivity().setData(imagesData);
                Constants.date = date;
                Constants.delete = false;
                Intent intent = new Intent(ParticularMomentDataActivity.this, MainFullImageViewActivity.class);
                try {
                    // Uses the same index expression as the cover in init, so the header opens the
                    // picture it shows. For 10 items this is 10 % 3 = 1. With fewer than three
                    // items the divisor is 0, and the caught ArithmeticException falls back to 0.
                    intent.putExtra("position", imagesData.size() % (imagesData.size() / 3));
                } catch (ArithmeticException e) {
                    intent.putExtra("position", 0);
                }
                startActivity(intent);
            }
        });

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play mode gets the list through setData and the moment's date as an extra.
                new PlayImagesActivity().setData(imagesData);
                Intent intent = new Intent(ParticularMomentDataActivity.this, PlayImagesActivity.class);
                intent.putExtra("date", date);
                startActivity(intent);
            }
        });


    }

    private void init() {
        // Both extras are used without null checks: date is split and looked up below, and count
        // is split for the header counts.
        date = getIntent().getStringExtra("date");
        count = getIntent().getStringExtra("count");
        particular_moment_data_toolbar = findViewById(R.id.particular_moment_data_toolbar);
        setSupportActionBar(particular_moment_data_toolbar);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        // Finds the toolbar's title TextView by matching its text to the activity title, restyles
        // it black at 18, and stops at the first match.
        for (int i = 0; i < particular_moment_data_toolbar.getChildCount(); i++) {
            final View child = particular_moment_data_toolbar.getChildAt(i);

            if (child instanceof TextView) {
                final TextView textView = (TextView) child;
                if (textView.getText().equals(getTitle())) {
                    textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    textView.setTextSize(18);
                    break;
                }
            }
        }
        particular_moment_data_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        btn_play = findViewById(R.id.btn_play);
        asymmetric_gridView = findViewById(R.id.asymmetric_gridView);
        asymmetric_gridView.setRequestedColumnCount(3);
        customListAdapter = new ParticularMomentDataAdapter(this, imagesData);
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, asymmetric_gridView, false);
        txt_title = header.findViewById(R.id.txt_title);
        txt_moment_date = header.findViewById(R.id.txt_moment_date);
        txt_no_image_count = header.findViewById(R.id.txt_no_image_count);
        txt_no_video_count = header.findViewById(R.id.txt_no_video_count);
        // An empty stored edit value takes the title from the part of date after the first "/".
        // For "a/b" this is "b", and a date with no "/" would throw here.
        String editDate = LoginPreferenceManager.getEditData(ParticularMomentDataActivity.this, date);
        String[] arr = editDate.split(Pattern.quote(","));
        if (editDate.equalsIgnoreCase("")) {
            String title = date.split(Pattern.quote("/"))[1];
            txt_title.setText(title);
            getSupportActionBar().setTitle(title);
            txt_moment_date.setVisibility(View.GONE);
        } else {
            // When the edit text holds exactly two comma-separated parts, a non-empty second part
            // is shown in the header as that part, then " on ", then the text after the first "/".
            if (editDate.split(Pattern.quote(",")).length == 2) {
                if (TextUtils.isEmpty(arr[1])) {
                    String title = arr[0];
                    txt_title.setText(title);
                    getSupportActionBar().setTitle(title);
                } else {
                    txt_moment_date.setVisibility(View.VISIBLE);
                    String day = date.split(Pattern.quote("/"))[1];
                    txt_moment_date.setText(arr[1] + " on " + day);
                }
            } else {
                String title = arr[0];
                txt_title.setText(title);
                getSupportActionBar().setTitle(title);
                txt_moment_date.setVisibility(View.GONE);
            }
        }

        // The first comma-separated part is the image count and the second is the video count, so
        // count needs at least one comma. onResume later replaces both texts with freshly counted
        // values.
        String[] count_arr = count.split(Pattern.quote(","));
        String img_count = count_arr[0] + " image";
        txt_no_image_count.setText(img_count);
        if (!count_arr[1].equalsIgnoreCase("0")) {
            String vid_count = count_arr[1] + " video";
            txt_no_video_count.setText(vid_count);
        } else {
            txt_no_video_count.setText("");

        }

        cover_image = header.findViewById(R.id.cover_image);
        // The header goes in as the grid's first row and is not selectable, so clicks on it reach
        // only the header's own listener.
        asymmetric_gridView.addHeaderView(header, 0, false);

        AsymmetricGridViewAdapter asymmetricAdapter =
                new AsymmetricGridViewAdapter<>(this, asymmetric_gridView, customListAdapter);

        asymmetric_gridView.setAdapter(asymmetricAdapter);
        asymmetric_gridView.setAllowReordering(true);

        // index of the cover picture; falls back to the first one for fewer than three items
        int cover;
        try {
            // Picks the cover as size % (size / 3). For 9 items that is 9 % 3 = 0, and for 11 it
            // is 11 % 3 = 2. With fewer than three items, dividing by zero is caught and the first
            // item is used.
            cover = imagesData.size() % (imagesData.size() / 3);
        } catch (ArithmeticException e) {
            cover = 0;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;

        // The cover is 1/2.5 of the screen height, truncated. A 1920-pixel screen gives 768.
        cover_image.getLayoutParams().height = (int) (height / 2.5);

        Glide.with(this).load(imagesData.get(cover).getPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder1)).into(cover_image);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (mAdView != null)
            mAdView.resume();
        // Re-reads the stored edit value for this date on every return to the screen.
        String editData = LoginPreferenceManager.getEditData(this, date);
        if (!editData.equalsIgnoreCase("")) {
            String[] arr = editData.split(Pattern.quote(","));
            if (arr.length != 2) {
                String title = arr[0];
                txt_title.setText(title);
                getSupportActionBar().setTitle(title);
                txt_moment_date.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(arr[1])) {
                    String title = arr[0];
                    txt_title.setText(title);
                    getSupportActionBar().setTitle(title);
                    txt_moment_date.setVisibility(View.VISIBLE);
                    String day = date.split(Pattern.quote("/"))[1];
                    txt_moment_date.setText(arr[1] + " on " + day);
                }
            }

        }

        // An item of type 1 counts as an image, and any other type counts as a video. For example,
        // types 1, 1, 3 give 2 images and 1 video.
        int cnt_img = 0;
        int cnt_vid = 0;
        for (int i = 0; i < imagesData.size(); i++) {
            if (imagesData.get(i).getType() == 1)
                cnt_img++;
            else
                cnt_vid++;
        }

        // Stores the totals in the shared map under this date in the same "images,videos" form as
        // the count extra, so the data held there matches what this screen just counted.
        LoadDataService.count.put(date, cnt_img + "," + cnt_vid);
        txt_no_image_count.setText(cnt_img + " image");
        // When there are no videos, the video text is blanked instead of showing "0 video".
        if (cnt_vid == 0)
            txt_no_video_count.setText("");
        else
            txt_no_video_count.setText(cnt_vid + " video");

        if (customListAdapter == null) {
            int cover = imagesData.size() % (imagesData.size() / 3);
            int height = getResources().getDisplayMetrics().heightPixels;
            cover_image.getLayoutParams().height = (int) (height / 2.5);

            Glide.with(this).load(imagesData.get(cover).getPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder1)).into(cover_image);
        } else {
            // init always sets the adapter before onResume runs, so this is the path taken. It
            // redraws the grid so that changes made in the screens opened from here show up.
            customListAdapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and destroy are passed on to the ad view to match the activity's
        // lifecycle.
        if (mAdView != null)
            mAdView.pause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the application no longer calls back into a
        // destroyed activity.
        MyApplication.getInstance().removeConnectionListener(this);
        // Destroy the AdView.
        if (mAdView != null)
            mAdView.destroy();
    }

    @Override
    public void onNetworkChange(int networkStatus) {
        try {
            if (networkStatus == 0) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (mAdView != null && !mAdView.isLoading() && !mAdView.isActivated()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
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
}
