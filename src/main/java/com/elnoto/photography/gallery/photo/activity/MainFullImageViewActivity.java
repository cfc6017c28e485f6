/*
 * Shows a list of photos and videos full screen in a swipeable pager and lets the user act on the
 * item on screen: favourite, share, delete, rename, crop, edit, print, copy, move, set as, show
 * details or start a slideshow. The list comes through the static imagesData field, which setData
 * must fill before the activity starts, and the pager's current index picks the item these actions
 * use. Deleting also takes the item out of the shared collections in LoadDataService and raises
 * the Utills and Constants reload flags, so other screens rebuild from the new state. The toolbar
 * and bottom bar slide away on a timer and come back through onItemClick, since the pager adapter
 * gets this activity as its item-click listener. A banner ad loads only when a connection is
 * reported, and onNetworkChange hides or reloads it later.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.FullImageViewPagerAdapter;
import com.elnoto.photography.gallery.photo.customview.TouchImageView;
import com.elnoto.photography.gallery.photo.customview.ViewPagerCustomDuration;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;
import com.elnoto.photography.gallery.photo.util.Utills;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

/**
 * Implements OnItemClickListner so the pager adapter can toggle the chrome through onItemClick,
 * and InterNetConnection so MyApplication can call onNetworkChange. That listener is registered in
 * onCreate and removed in onDestroy, so an instance is never left registered after it is
 * destroyed.
 */
public class MainFullImageViewActivity extends AppCompatActivity implements OnItemClickListner, InterNetConnection {

    /**
     * Page count that Update uses to wrap its auto-advance. It is static, so every instance shares
     * it, and it stays 0 until some code assigns it.
     */
    public static int NUM_PAGES = 0;
    /**
     * Handler that runs the Update auto-advance; onItemClick removes Update from it, so a tap that
     * brings the chrome back also stops the stepping.
     */
    final Handler handler1 = new Handler();
    /**
     * Formats the size in the info dialog with at most two decimals: 2,621,440 bytes divided by
     * MiB gives "2.5", and a whole byte count prints with no decimal part.
     */
    private final static DecimalFormat format = new DecimalFormat("#.##");
    /**
     * One mebibyte, 1,048,576 bytes; the info dialog shows sizes up to this in bytes and anything
     * larger in MB.
     */
    private final static long MiB = 1024 * 1024;
    private final static long KiB = 1024;
    /**
     * Byte-count limit for a decoded bitmap in rotate: 100 × 1024 × 1024 = 104,857,600 bytes.
     * Above it the bitmap is halved on each side before rotating, which cuts its byte count to a
     * quarter.
     */
    private static final int MAX_BITMAP_SIZE = 100 * 1024 * 1024;
    public Toolbar full_view_toolbar;
    /**
     * Index into Angle for the current rotation. It is -1 until a page is selected or rotate steps
     * it, and onPageSelected resets it to 3, whose angle is 0, so each page starts unrotated.
     */
    public int CurrentAngle_Postition = -1;
    public FullImageViewPagerAdapter fullImageViewPagerAdapter;
    public ViewPagerCustomDuration full_imageview_viewpager;
    public LinearLayout bottom_layout;
    private ImageView img_fav;
    private LinearLayout layout_fav, layout_whatsapp, layout_share, layout_delete;
    /**
     * Auto-hide of the chrome, posted on handler one second after init and five seconds after
     * onItemClick shows the chrome again. When it runs it waits a further 10 ms, then slides the
     * toolbar up and the bottom bar down by the bar's own height over 500 ms.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateAnimation animation;
                    full_imageview_viewpager.setBackgroundColor(Color.BLACK);
                    hidelayout(full_view_toolbar);
                    animation = new TranslateAnimation(0,
                            0,
                            0,
                            bottom_layout.getHeight());
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar goes GONE only once the slide has finished; hiding it at the
                            // start would stop it drawing and the slide would not be seen.
                            bottom_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bottom_layout.startAnimation(animation);

                }
            }, 10);
        }
    };
    public int currentPage = 0;
    /**
     * Auto-advance step: when currentPage equals NUM_PAGES it wraps to 0, then the pre-increment
     * moves on one page without smooth scrolling. With NUM_PAGES 5, currentPage 5 sends the pager
     * to item 1, and currentPage 2 sends it to item 3.
     */
    final Runnable Update = new Runnable() {
        public void run() {
            if (currentPage == NUM_PAGES) {
                currentPage = 0;
            }
            full_imageview_viewpager.setCurrentItem(++currentPage, false);
        }
    };
    /**
     * List copy of Angle, rebuilt in rotate for flag 3 so indexOf can find the index of the
     * opposite angle.
     */
    private ArrayList<Integer> roratelist;
    public Handler handler = new Handler();
    /**
     * Rotation angles in degrees, indexed by CurrentAngle_Postition. Each forward step adds 90
     * degrees (90, 180, -90 which is 270, then 0), and index 3 is the unrotated view.
     */
    Integer[] Angle = {90, 180, -90, 0};
    /**
     * Timer that onItemClick cancels when the chrome is shown again.
     */
    Timer swipeTimer = new Timer();
    /**
     * Gson reflection type for List<ImagesData>; the TypeToken subclass keeps the element type,
     * which a plain List.class would lose to erasure.
     */
    Type type = new TypeToken<List<ImagesData>>() {
    }.getType();

    /**
     * Shared list the pager shows. Being static, it outlives this activity and is read by init,
     * the click handlers and rotate, while the delete, rename and crop paths change it in place.
     */
    public static ArrayList<ImagesData> imagesData;
    public static Gson gson = new Gson();
    private Handler uiHandler;
    /**
     * Start index, read from the "position" extra in init and 0 when the extra is absent.
     */
    private int position = 0;

    /**
     * Writes the static list, so it must run before the activity starts: init builds the adapter
     * from imagesData and reads its current item at once, and a null or empty list fails there.
     */
    public void setData(ArrayList<ImagesData> imagesData_) {
        imagesData = imagesData_;
    }

    /**
     * Request built in initBannerAddView when a connection is present; it stays null when the view
     * starts offline.
     */
    private AdRequest adRequest;
    private AdView mAdView;
    /**
     * Menu most recently built by onCreateOptionsMenu.
     */
    private Menu menu;

    /**
     * The no-title feature and the fullscreen flag come before super.onCreate and setContentView,
     * since a window feature must be requested before any content is added. init must run before
     * click because click attaches listeners to the views and adapter that init assigns. The
     * connection listener registered here is removed again in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);
        FirebaseAnalytics.getInstance(this);
        MyApplication.getInstance().addConnectionListenr(this);
        // Handler created on the main thread and handed to the pager adapter in init.
        uiHandler = new Handler();
        initBannerAddView();
        init();
        click();
    }

    /**
     * Loads a banner only when NetworkUtil reports a connection, with one fixed test device id
     * registered on the request. Offline, the view is hidden, and onNetworkChange loads it once a
     * connection is reported.
     */
    private void initBannerAddView() {
        mAdView = findViewById(R.id.adView);
        if (NetworkUtil.checkIsConnected(this)) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("37CFE2F97A65F14AB34FBF6ADEAF60C3")
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the toolbar's back arrow, the page-change listener and the four bottom bar buttons.
     * Every view and the adapter must already be assigned by init, or these calls fail with a null
     * reference.
     */
    private void click() {
        full_view_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        full_imageview_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A new page starts unrotated: index 3 of Angle is 0 degrees, so the next rotate
                // with flag 1 goes to index 0, which is 90 degrees.
                CurrentAngle_Postition = 3;
                currentPage = position;
                // Rebuilds the options menu so the items hidden for videos and the favourite icon
                // follow the newly selected item.
                invalidateOptionsMenu();
                // A failure reading the title is swallowed, which leaves the previous title on the
                // toolbar.
                try {

                    full_view_toolbar.setTitle(imagesData.get(position).getTitle());
                } catch (Exception e) {

                }
                // The favourite flag is stored per file path. An item that is not a favourite
                // shows the fav drawable, and a favourite shows un_fav.
                boolean isChecked = LoginPreferenceManager.getFavData(MainFullImageViewActivity.this, imagesData.get(currentPage).getPath());
                if (!isChecked) {
                    img_fav.setImageDrawable(getResources().getDrawable(R.drawable.fav));
                } else {
                    img_fav.setImageDrawable(getResources().getDrawable(R.drawable.un_fav));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        layout_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: reads the stored flag for the current path, writes its opposite and
                // swaps the bottom bar icon to match. The toolbar's favourite item changes only
                // when the menu is next rebuilt.
                boolean isChecked = LoginPreferenceManager.getFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                if (!isChecked) {
                    LoginPreferenceManager.saveFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath(), true);
                    img_fav.setImageDrawable(getResources().getDrawable(R.drawable.un_fav));
                } else {
                    LoginPreferenceManager.saveFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath(), false);
                    img_fav.setImageDrawable(getResources().getDrawable(R.drawable.fav));
                }
            }
        });
        layout_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a URI for the current file. From Android N it is a FileProvider URI under
                // the package name plus ".provider", with a file URI as the fallback when
                // getUriForFile throws, for example for a path outside the provider's configured
                // roots. Before N it is always a file URI.
                File file = new File(imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                String appName;
                String link;
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    } catch (Exception ex) {
                        contentUri = Uri.fromFile(file);
                    }
                } else {
                    contentUri = Uri.fromFile(file);
                }
                appName = MainFullImageViewActivity.this.getString(R.string.app_name);
                link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareWhatsApp(MainFullImageViewActivity.this, contentUri, appName, link);

            }
        });
        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog. The delete runs only from the positive button, and only
                // while the list still holds the current index, so a list that shrank in the
                // meantime does nothing.
                AlertDialog alertDialog = new AlertDialog.Builder(MainFullImageViewActivity.this)
                        .setTitle("Delete")
                        .setMessage("Are you sure want to Delete?")
                        .setIcon(R.drawable.delete)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (imagesData != null && imagesData.size() > full_imageview_viewpager.getCurrentItem()) {
                                    File deletedFile = new File(imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                                    // The timestamp is read before deleting because lastModified
                                    // of a missing file gives 0, and the day key of
                                    // photosDataHashMap below is built from it.
                                    long lastModified = deletedFile.lastModified();
                                    ImagesData data = imagesData.get(full_imageview_viewpager.getCurrentItem());
                                    // The shared collections change only when the file was really
                                    // removed; a failed delete leaves every list, flag and the
                                    // pager as they were.
                                    if (deletedFile.delete()) {
                                        // The moment key ("<folder>/MMM dd,yyyy") the caller put
                                        // in Constants.date; empty when not opened from a moment.
                                        String date = Constants.date;
                                        // Only the moment list under Constants.date is rebuilt
                                        // here. Its counts are taken again from what remains, type
                                        // 1 as a photo and any other type as a video, and stored
                                        // as "photos,videos"; four photos and one video left give
                                        // "4,1".
                                        if (LoadDataService.imagesDataHashMap.containsKey(date)) {
                                            LoadDataService.imagesDataHashMap.get(date).remove(data);
                                            ArrayList<ImagesData> images_data = LoadDataService.imagesDataHashMap.get(date);
                                            LoadDataService.imagesDataHashMap.put(date, images_data);
                                            int photo_count = 0;
                                            int video_count = 0;
                                            for (int i = 0; i < images_data.size(); i++) {
                                                ImagesData item = images_data.get(i);
                                                if (item.getType() == 1)
                                                    photo_count++;
                                                else
                                                    video_count++;
                                            }
                                            LoadDataService.count.put(date, photo_count + "," + video_count);
                                        }
                                        // Takes the item out of every bucket; a bucket whose list
                                        // throws is skipped, so the remaining buckets still lose
                                        // the item.
                                        ArrayList<BucketImagesVideosData> bucket_list = LoadDataService.buckets;
                                        for (int i = 0; i < bucket_list.size(); i++) {
                                            try {
                                                bucket_list.get(i).getImagesData().remove(data);
                                            } catch (Exception ex) {

                                            }
                                        }
                                        // Marks for other screens that an item was removed while
                                        // the viewer was open.
                                        Constants.delete = true;
                                        // The Albums and Photos tabs rebuild on their next resume.
                                        Utills.ISReloadAlbums = true;
                                        Utills.ISReloadPhotos = true;
                                        LoadDataService.images.remove(data);
                                        // photosDataHashMap uses a different key format, from
                                        // Utills.getFormattedDate, built from the same pre-delete
                                        // timestamp; it holds photos only, so a video's day may
                                        // be missing.
                                        ArrayList<ImagesData> day = LoadDataService.photosDataHashMap.get(Utills.getFormattedDate(lastModified));
                                        if (day != null) {
                                            day.remove(data);
                                        }
                                        // imagesData is the same list object the adapter was built
                                        // with; a list none of the shared collections is (a video
                                        // folder, the favourites) loses the item here.
                                        imagesData.remove(data);
                                        // Refreshes the pager after the list shrank; when nothing
                                        // is left the activity finishes instead of showing an
                                        // empty pager.
                                        fullImageViewPagerAdapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                        if (imagesData.size() == 0) {
                                            finish();
                                        }
                                        // A scan of the deleted path lets the media store drop its
                                        // entry for the file; before KitKat the older
                                        // media-mounted broadcast is sent for the same path.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri contentUri = Uri.fromFile(deletedFile);
                                            mediaScanIntent.setData(contentUri);
                                            sendBroadcast(mediaScanIntent);
                                        } else {
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(deletedFile)));
                                        }
                                    }

                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
                // The buttons are coloured after show(), because getButton only returns them once
                // the dialog has been shown.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);


            }
        });
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                ImagesData data = imagesData.get(full_imageview_viewpager.getCurrentItem());
                File file = new File(data.getPath());
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(MainFullImageViewActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                }
                intent = new Intent(Intent.ACTION_SEND);
                if (data.getType() != 1)
                    intent.setType("video/*");
                else
                    intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "asasd");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                Intent chooser = Intent.createChooser(intent, "Choose one...");
                startActivity(chooser);
            }
        });
    }

    /**
     * On KitKat up to before Lollipop, makes the status and navigation bars translucent with
     * window flags. From KitKat on, lays content out behind both bars. From Lollipop, clears the
     * translucent flags and paints the status bar black and the navigation bar with
     * statusbar_color.
     */
    private void transparentStatusAndNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    false);
            getWindow().setStatusBarColor(getResources().getColor(
                    R.color.black));
            getWindow().setNavigationBarColor(getResources().getColor(
                    R.color.statusbar_color));
        }
    }

    public void shareWhatsApp(Activity context, Uri contentUri, String appName, String link) {
        try {
            if (appInstalledOrNot(getApplicationContext(), "com.whatsapp")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                if (imagesData != null) {
                    ImagesData data = imagesData.get(full_imageview_viewpager.getCurrentItem());
                    if (data.getType() == 2) {
                        sharingIntent.setType("video/*");
                    } else
                        sharingIntent.setType("image/*");
                } else
                    sharingIntent.setType("image/*");
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(sharingIntent);
            } else {
                Toast.makeText(getApplicationContext(), "WhatsApp not install", Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "WhatsApp not install", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the package manager has info for packageName. NameNotFoundException means the
     * package is absent: its stack trace is logged and false is returned.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Constants.fullview = true;
        super.onBackPressed();
    }

    /**
     * ORs bits into the window flags when on is true and masks them out otherwise, leaving all
     * other flags alone, then reapplies the attributes. Flags 0b0110 with bits 0b0100 and on false
     * become 0b0010.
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

    /**
     * Reads the start position, installs the toolbar as the action bar, builds the adapter over
     * the static list, shows the favourite state of the start item and schedules the first
     * auto-hide.
     */
    private void init() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        full_view_toolbar = findViewById(R.id.full_view_toolbar);
        setSupportActionBar(full_view_toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Looks among the toolbar's children for the TextView whose text equals the activity
            // title and styles it white at 18sp; an error only logs and setup goes on.
            for (int i = 0; i < full_view_toolbar.getChildCount(); i++) {
                View view = full_view_toolbar.getChildAt(i);

                if (view instanceof TextView) {
                    TextView txtview = (TextView) view;
                    if (txtview.getText().equals(getTitle())) {
                        txtview.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        txtview.setTextSize(18);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The action bar title is cleared here, and the item's title is put on the toolbar further
        // down. The surrounding try blocks let a missing title or overflow drawable pass without
        // stopping setup.
        getSupportActionBar().setTitle("");
        full_view_toolbar.setNavigationIcon(R.drawable.ic_back_white_vector);
        try {
            full_view_toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vector));
        } catch (Exception ex) {
        }
        full_imageview_viewpager = findViewById(R.id.full_imageview_viewpager);
        bottom_layout = findViewById(R.id.bottom_layout);
        // The adapter shares the static list and gets this activity as its click listener plus
        // uiHandler. It is set before setCurrentItem so that the requested index exists in the
        // pager.
        fullImageViewPagerAdapter = new FullImageViewPagerAdapter(getApplicationContext(), imagesData, this, uiHandler);
        full_imageview_viewpager.setAdapter(fullImageViewPagerAdapter);
        full_imageview_viewpager.setCurrentItem(position);

        img_fav = findViewById(R.id.img_fav);
        // ViewPager clamps setCurrentItem to the adapter's range, so an out-of-range extra shows
        // the nearest end page. The title below reads the raw position instead, and its exception
        // is swallowed.
        boolean isChecked = LoginPreferenceManager.getFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
        if (!isChecked) {
            img_fav.setImageDrawable(getResources().getDrawable(R.drawable.fav));
        } else {
            img_fav.setImageDrawable(getResources().getDrawable(R.drawable.un_fav));
        }
        layout_fav = findViewById(R.id.layout_fav);
        layout_share = findViewById(R.id.layout_share);
        layout_delete = findViewById(R.id.layout_delete);
        layout_whatsapp = findViewById(R.id.layout_whatsapp);
        try {

            String title = imagesData.get(position).getTitle();
            full_view_toolbar.setTitle(title + "");
        } catch (Exception e) {
        }
        invalidateOptionsMenu();
        // First auto-hide, one second after opening; onItemClick later cancels or reschedules this
        // same runnable on the same handler.
        handler.postDelayed(hideRunnable, 1000);
        // Tints the overflow icon white after setOverflowIcon above has replaced it.
        setOverflowButtonColor(full_view_toolbar, Color.WHITE);
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not change other users of
     * the same drawable resource. A toolbar without an overflow icon is left unchanged.
     */
    public static void setOverflowButtonColor(final Toolbar toolbar, final int color) {
        final Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            final Drawable wrapped = DrawableCompat.wrap(overflowDrawable);
            DrawableCompat.setTint(wrapped.mutate(), color);
            toolbar.setOverflowIcon(wrapped);
        }
    }

    /**
     * Slides the view up by its own height over 500 ms and marks it GONE; the listener sets GONE
     * again once the animation ends.
     */
    public void hidelayout(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * Makes the toolbar visible and slides it down from one toolbar height above into place over
     * 500 ms. Fill-after keeps the toolbar at the animation's end position.
     */
    public void showTopLayout(View layout) {
        full_view_toolbar.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -full_view_toolbar.getHeight(), 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        full_view_toolbar.startAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        try {
            if (imagesData != null && imagesData.get(full_imageview_viewpager.getCurrentItem()).getType() == 2) {
                menu.findItem(R.id.menu_crop).setVisible(false);
                menu.findItem(R.id.menu_edit).setVisible(false);
                menu.findItem(R.id.menu_set_as).setVisible(false);
                menu.findItem(R.id.menu_print).setVisible(false);
                menu.findItem(R.id.menu_slideshow).setVisible(false);
            } else {
                menu.findItem(R.id.menu_crop).setVisible(true);
                menu.findItem(R.id.menu_edit).setVisible(true);
                menu.findItem(R.id.menu_set_as).setVisible(true);
                menu.findItem(R.id.menu_print).setVisible(true);
                menu.findItem(R.id.menu_slideshow).setVisible(true);
            }
            menu.findItem(R.id.menu_moveto_secure).setVisible(false);
            menu.findItem(R.id.menu_rotate).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_bright).setVisible(false);
            menu.findItem(R.id.menu_rename).setVisible(false);
            MenuItem menuItem = menu.findItem(R.id.menu_fav);
            boolean isSelected = LoginPreferenceManager.getFavData(getApplicationContext(), imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
            if (isSelected) {
                menuItem.setIcon(R.drawable.un_fav);
            } else {
                menuItem.setIcon(R.drawable.fav);
            }
        } catch (Exception ex) {

        }

        this.menu = menu;
        return true;
    }

    /**
     * Every branch acts on the current pager item, and data is read before the switch, so
     * imagesData must be non-null and hold that index. Returns true for every id, unknown ones
     * included, so no item falls through to default handling.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ImagesData data = imagesData.get(full_imageview_viewpager.getCurrentItem());
        switch (item.getItemId()) {
            case R.id.menu_fav:
                // Writes the opposite favourite flag for the current path, then rebuilds the menu
                // so the toolbar icon changes.
                boolean isChecked = LoginPreferenceManager.getFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                if (!isChecked) {
                    LoginPreferenceManager.saveFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath(), true);
                } else {
                    LoginPreferenceManager.saveFavData(MainFullImageViewActivity.this, imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath(), false);
                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_bright:
                // A checked item means the window's screen brightness is forced to full;
                // unchecking writes a new brightness from the window attributes, and the item's
                // checked state flips each time.
                if (item.isChecked()) {
                    item.setChecked(false);
                    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                    lp.screenBrightness = lp.buttonBrightness / 255.0f;
                    getWindow().setAttributes(lp);
                } else {
                    item.setChecked(true);
                    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    getWindow().setAttributes(lp);
                }
                break;

            case R.id.menu_copypath:
                // Puts the current file's absolute path on the clipboard as plain text under the
                // label "Text Copied".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Text Copied", imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Copy path Sucessfully", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_copyto:
                // Hands the one item to ImageCopyPasteActivity through the static
                // Utills.Array_CopyList and the ISCopy flag. A new list each time means earlier
                // picks do not carry over.
                Utills.Array_CopyList = new ArrayList<>();
                Utills.Array_CopyList.add(imagesData.get(full_imageview_viewpager.getCurrentItem()));
                Intent intent = new Intent(this, ImageCopyPasteActivity.class);
                startActivity(intent);
                Utills.ISCopy = true;
                break;
            case R.id.menu_crop:
                // The crop is written as a new PNG named by the current millisecond in the
                // source's folder, so a.jpg in a folder gives <millis>.png in that folder. UCrop
                // returns the result to onActivityResult with UCrop.REQUEST_CROP.
                File from_crop = new File(imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                String path = from_crop.getParent();
                long current = System.currentTimeMillis();
                File to_crop = new File(path, "/" + current + ".png");
                Log.d("TAG", "onClick: " + from_crop.getAbsolutePath() + "   " + to_crop.getAbsolutePath());
                UCrop.of(Uri.fromFile(from_crop), Uri.fromFile(to_crop))
                        .start(MainFullImageViewActivity.this);

                break;

            case R.id.menu_edit:
                File file = new File(imagesData.get(full_imageview_viewpager.getCurrentItem()).getPath());
                // Opens ACTION_EDIT through a chooser. From N the URI is a FileProvider URI with
                // read and write grants, since a file URI cannot be handed to another app there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Uri uri = Uri.fromFile(file);
                    intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(uri, "image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(Intent.createChooser(intent, "Edit with"));
                } else {
                    Uri uri = FileProvider.getUriForFile(MainFullImageViewActivity.this, getApplicationContext()
                            .getPackageName() + ".provider", file);
                    intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(uri, "image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Edit with"));
                }
                break;
            case R.id.menu_info:
                // Info dialog that shows the title, path, MIME type and size of the current item.
                Uri uri;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainFullImageViewActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_detail, null);
                builder.setView(dialogView);

                TextView txt_title = dialogView.findViewById(R.id.txt_title);
                TextView txt_path = dialogView.findViewById(R.id.txt_path);
                TextView txt_mime_type = dialogView.findViewById(R.id.txt_mime_type);
                TextView txt_file_size = dialogView.findViewById(R.id.txt_file_size);
                txt_title.setText(data.getTitle());
                txt_path.setText(data.getPath());

                File file_info = new File(data.getPath());
                // A name without a dot has no subtype, and the type stays blank.
                if (file_info.isFile() && file_info.getName().split(Pattern.quote(".")).length > 1) {
                    // Type 1 gets "image/" and any other type "video/", followed by the text after
                    // the first dot: "beach.jpg" gives "image/jpg".
                    if (data.getType() != 1) {
                        txt_mime_type.setText("video/" + file_info.getName().split(Pattern.quote("."))[1]);
                    } else {
                        txt_mime_type.setText("image/" + file_info.getName().split(Pattern.quote("."))[1]);
                    }
                }
                // File.length gives 0 for a missing file, which shows "0 Byte". For example,
                // 512,000 bytes shows "512000 Byte" and 3,145,728 bytes shows "3 MB".
                double bytes = file_info.length();
                if (bytes <= MiB) {
                    txt_file_size.setText(format.format(bytes) + " Byte");
                } else if (bytes > MiB) {
                    txt_file_size.setText(format.format(bytes / MiB) + " MB");
                }
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialogInfo = builder.create();
                dialogInfo.show();
                // The OK button is coloured after show(), the point at which the button exists.
                dialogInfo.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(MainFullImageViewActivity.this, R.color.black)
                );
                break;

            case R.id.menu_moveto:
                // Move uses the same static handoff with Array_MoveList and ISMove, then finishes
                // this viewer rather than returning to it.
                Utills.Array_MoveList = new ArrayList<>();
                Utills.Array_MoveList.add(data);
                Utills.ISMove = true;
                Intent intent2 = new Intent(this, ImageCopyPasteActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.menu_print:
                // Prints the current image scaled to fit the page. decodeFile loads the full-size
                // bitmap and returns null for a file it cannot decode.
                PrintHelper ph = new PrintHelper(MainFullImageViewActivity.this);
                ph.setScaleMode(PrintHelper.SCALE_MODE_FIT);

                Bitmap bmp = BitmapFactory.decodeFile(data.getPath());
                ph.printBitmap("droids.jpg - test print", bmp);
                break;
            case R.id.menu_rename:
                RenameFileName(full_imageview_viewpager.getCurrentItem());
                break;

            case R.id.menu_rotate:
                // The popup is anchored to the toolbar's view for the rotate item and filled from
                // menu_rotate_view.
                View v = findViewById(R.id.menu_rotate);
                PopupMenu popupMenu = new PopupMenu(this, v);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_rotate_view, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        return false;
                    }
                });
                popupMenu.show();

                break;

            case R.id.menu_set_as:
                // ACTION_ATTACH_DATA offers the image to apps that can use it, for example as a
                // wallpaper or contact photo, with a read grant on the URI.
                file = new File(data.getPath());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(MainFullImageViewActivity.this, getApplicationContext()
                            .getPackageName() + ".provider", file);
                }

                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                startActivity(Intent.createChooser(intent, "Set as:"));
                break;
            case R.id.menu_share:
                file = new File(data.getPath());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(MainFullImageViewActivity.this, getApplicationContext()
                            .getPackageName() + ".provider", file);
                }

                intent = new Intent(Intent.ACTION_SEND);
                if (data.getType() != 1)
                    intent.setType("video/*");
                else
                    intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "asasd");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(Intent.createChooser(intent, "Choose one..."));
                break;

            case R.id.menu_slideshow:
                // The slideshow gets the list through its setData and the current index as its
                // "position" extra, and opens with a fade in and fade out.
                ImagesSlideshowActivity imagesSlideshowActivity = new ImagesSlideshowActivity();
                imagesSlideshowActivity.setData(imagesData);
                intent = new Intent(this, ImagesSlideshowActivity.class);
                intent.putExtra("position", full_imageview_viewpager.getCurrentItem());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        return true;
    }

    /**
     * Redraws one page with a rotation. flag 1 steps forward through Angle and wraps 3 → 0.
     * flag 2 steps backward. flag 3 jumps to the opposite angle. Any other flag reloads at the
     * current angle. Nothing happens when full_imageview is null.
     */
    public void rotate(int flag, int position, TouchImageView full_imageview) {

        // Whatever the flag, the Glide load at the end of this branch runs with the index the
        // branches left.
        if (full_imageview != null) {
            if (flag == 1) {
                try {
                    // From -1 this gives 0, which is 90 degrees; from 3 it goes to 4 and wraps to
                    // 0.
                    CurrentAngle_Postition++;
                    if (CurrentAngle_Postition >= 4) {
                        CurrentAngle_Postition = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (flag == 2) {
                // From 0 it goes to -1 and then 3, which is 0 degrees. From the starting -1 it
                // goes to -2 and then 2, which is -90 degrees. From 2 it goes to 1, which is 180
                // degrees.
                CurrentAngle_Postition--;
                if (CurrentAngle_Postition == -2) {
                    CurrentAngle_Postition = 2;
                }
                if (CurrentAngle_Postition < 0) {
                    CurrentAngle_Postition = 3;
                }
            }
            else if (flag == 3) {
                // Before looking up the opposite angle, the index is brought into 0 to 3, with the
                // starting -1 treated as 3, which is 0 degrees.
                roratelist = new ArrayList<Integer>(Arrays.asList(Angle));
            if (CurrentAngle_Postition >= 4) {
                CurrentAngle_Postition = 0;
            }
            if(CurrentAngle_Postition == -1)
            {
                CurrentAngle_Postition = 3;
            }

                // switch to the opposite angle
                if(Angle[CurrentAngle_Postition] == 180){
                    // At index 3, which is 0 degrees, this finds indexOf(180) = 1. At index 0,
                    // which is 90 degrees, the branch below finds indexOf(-90) = 2.
                    CurrentAngle_Postition=roratelist.indexOf(0);
                }else
                if(Angle[CurrentAngle_Postition] == 0){
                    CurrentAngle_Postition=roratelist.indexOf(180);
                }
                else
                if(Angle[CurrentAngle_Postition] == 90){
                    CurrentAngle_Postition=roratelist.indexOf(-90);
                }
                else
                if(Angle[CurrentAngle_Postition] == -90){
                    CurrentAngle_Postition=roratelist.indexOf(90);
                }


            }
            // Loads the item's file as a bitmap of at most 500 by 500, caching both source and
            // decoded data on disk. submit starts the request without a view target, so the
            // listener draws the result onto full_imageview itself.
            Glide.with(this)
                    .asBitmap()
                    .load(imagesData.get(position).getPath())
                    .apply(
                            new RequestOptions()
                                    .override(500, 500)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .placeholder(R.drawable.placeholder1)
                    )
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure
                            // handling; the image view keeps what it showed before.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            // Angle is read when the bitmap arrives, not when rotate was called,
                            // so the latest index at that moment decides the angle.
                            if (resource.getByteCount() > MAX_BITMAP_SIZE) {
                                Bitmap bitmap = resource;
                                // Halving both sides quarters the bytes: an 8000 by 6000 ARGB_8888
                                // bitmap is 192,000,000 bytes, over the limit, and becomes 4000 by
                                // 3000, which is 48,000,000 bytes.
                                int width = bitmap.getWidth() / 2;
                                int height = bitmap.getHeight() / 2;
                                Bitmap reSizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

                                Matrix matrix = new Matrix();
                                matrix.postRotate(Angle[CurrentAngle_Postition]);
                                // createBitmap with the matrix returns a new rotated bitmap; for
                                // 90 or -90 degrees its width and height are swapped.
                                Bitmap rotatedBitmap = Bitmap.createBitmap(reSizedBitmap, 0, 0, reSizedBitmap.getWidth(), reSizedBitmap.getHeight(), matrix, false);
                                full_imageview.setImageBitmap(rotatedBitmap);
                            } else {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(Angle[CurrentAngle_Postition]);
                                Bitmap rotatedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, false);
                                full_imageview.setImageBitmap(rotatedBitmap);
                            }
                            // Returning false lets Glide still complete the request with the
                            // resource after the listener has drawn it.
                            return false;

                        }
                    }).submit();
        }
    }

    /**
     * Creates Utills.SDCARD_PATH, parent folders included, when it is missing; when the directory
     * already exists it only logs.
     */
    public void createImageDir() {
        File dir = new File(Utills.SDCARD_PATH);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When both files have the same absolute path it returns false without opening either, since
     * opening the destination for writing would first empty the source. Otherwise it overwrites
     * destFile with the source bytes and returns true; an IOException passes to the caller.
     */
    public boolean copyFile(File sourceFile, File destFile) throws IOException {


        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return false;
        } else {

            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);

            int idx;
            byte[] buffer = new byte[1024];

            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the idx bytes actually read.
            while ((idx = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, idx);

            }

            fileInputStream.close();
            fileOutputStream.close();
            return true;
        }

    }

    /**
     * Opens a rename dialog for the item at position; it does nothing when the list is null or
     * shorter than position + 1.
     */
    public void RenameFileName(final int position) {
        if (imagesData != null && imagesData.size() > position) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater li = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = li.inflate(R.layout.custom_dialog, null);
            alert.setView(dialogView);

            final EditText editText = dialogView.findViewById(R.id.edit1);
            File oldFile = new File(imagesData.get(position).getPath());
            final String name = oldFile.getName();
            // The extension is the text after the last dot and the field is filled with the text
            // before the first dot: "photo.jpg" gives "jpg" and "photo", with the cursor at the
            // end.
            final String extension = name.substring(name.lastIndexOf(".") + 1);
            editText.setText(name.split("\\.")[0]);
            editText.setSelection(editText.length());

            alert.setTitle("Rename");

            alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Empty input closes the dialog with nothing renamed.
                    if (editText.getText().toString().length() > 0) {


                        // Both files sit in the current file's folder: from keeps the original
                        // name, to is the typed name plus the old extension, so typing "beach" for
                        // "photo.jpg" gives "beach.jpg".
                        File from = new File(new File(imagesData.get(position).getPath()).getParent(), name);
                        File to = new File(new File(imagesData.get(position).getPath()).getParent(), editText.getText().toString() + "." + extension);

                        // A name another file in the folder already has is not taken, so that
                        // file is kept; the dialog closes with nothing renamed.
                        if (from.exists() && !to.exists()) {
                            // After a successful rename, the media store row for the old path is
                            // deleted and a row with the new path is inserted, with DATE_TAKEN
                            // from the renamed file's lastModified. The listed video extensions go
                            // to the Video table and any other to the Images table.
                            if (from.renameTo(to)) {
                                ContentValues values = new ContentValues();
                                if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {
                                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.Video.Media.DATA + "=?", new String[]{from.getAbsolutePath()});
                                    values.put(MediaStore.Video.Media.DATA, to.getPath());
                                    values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                } else {
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.Images.Media.DATA + "=?", new String[]{from.getAbsolutePath()});
                                    values.put(MediaStore.Images.Media.DATA, to.getPath());
                                    values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }

                                // The same ImagesData object gets the new title and path and is
                                // put back at its old index, so the list's order is unchanged.
                                ImagesData images = imagesData.get(position);
                                images.setTitle(to.getName());
                                images.setPath(to.getAbsolutePath());
                                imagesData.remove(position);
                                imagesData.add(position, images);
                                Toast.makeText(getApplicationContext(), "Rename Successfully", Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Toggles the chrome. When the bar is hidden it stops the auto-advance, slides the toolbar and
     * bar back in and restarts the five-second auto-hide. When the bar is showing it hides both at
     * once and cancels the pending auto-hide.
     */
    public void onItemClick(int position) {
        if (bottom_layout.getVisibility() != View.VISIBLE) {
            swipeTimer.cancel();
            handler1.removeCallbacks(Update);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    full_imageview_viewpager.setBackgroundColor(Color.BLACK);
                    showTopLayout(full_view_toolbar);
                    bottom_layout.setVisibility(View.VISIBLE);

                    // The bar slides up from one bar height below its place to its place over 500
                    // ms, the reverse of the hide animation.
                    TranslateAnimation animation = new TranslateAnimation(0,
                            0,
                            bottom_layout.getHeight(),
                            0);
                    animation.setDuration(500);
                    bottom_layout.startAnimation(animation);
                    // Removing before posting keeps only one pending hide, so repeated taps
                    // restart the five seconds instead of stacking hides.
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, 5000);
                }
            }, 10);

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    full_imageview_viewpager.setBackgroundColor(Color.BLACK);
                    hidelayout(full_view_toolbar);
                    TranslateAnimation animation = new TranslateAnimation(0,
                            0,
                            0,
                            bottom_layout.getHeight());
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottom_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bottom_layout.startAnimation(animation);
                    // Cancelling here keeps a pending auto-hide from running again on chrome that
                    // is already hidden.
                    handler.removeCallbacks(hideRunnable);
                }
            }, 10);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful UCrop result that carries data is handled; cancelled crops and other
        // request codes change nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == UCrop.REQUEST_CROP) {
                    Uri resultUri = UCrop.getOutput(data);

                    if (resultUri != null) {
                        // The output URI is the file URI passed in the crop case, so getPath gives
                        // the path of the new PNG on disk.
                        File file_result = new File(resultUri.getPath());
                        // Marks for other screens that a cropped image was added.
                        Constants.Crop = true;

                        // The crop becomes a new photo entry, type 1, whose date is the file's
                        // lastModified in milliseconds as a string.
                        ImagesData images_data = new ImagesData();
                        images_data.setType(1);
                        images_data.setPath(file_result.getPath());
                        images_data.setTitle(file_result.getName());
                        images_data.setDate(String.valueOf(file_result.lastModified()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(resultUri);
                            sendBroadcast(mediaScanIntent);
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, resultUri));
                        }

                        // Added at index 0 of the shared list, so the crop becomes the first page
                        // and the adapter is told the data changed.
                        imagesData.add(0, images_data);
                        fullImageViewPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Pauses the banner with the activity; it is null-checked like the other lifecycle calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Resumes the banner paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Removes the connection listener added in onCreate, then destroys the banner so it holds no
     * resources after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApplication.getInstance().removeConnectionListener(this);

        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * A status of 0 hides the banner. Any other status loads a new request when the view is
     * neither loading nor activated, then shows the view; an exception is only logged.
     */
    @Override
    public void onNetworkChange(int status) {
        try {
            if (status == 0) {
                mAdView.setVisibility(View.GONE);
            } else {
                if (mAdView != null && !mAdView.isLoading() && !mAdView.isActivated()) {
                    AdRequest adRequest1 = new AdRequest.Builder()
                            .addTestDevice("37CFE2F97A65F14AB34FBF6ADEAF60C3")
                            .build();
                    mAdView.loadAd(adRequest1);
                }
                if (mAdView != null)
                    mAdView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
