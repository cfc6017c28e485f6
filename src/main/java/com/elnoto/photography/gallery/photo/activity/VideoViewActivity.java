/*
 * Shows a three-column grid of video entries from the static imagesData list and lets the user
 * select entries to share, delete, copy or move. The list is filled through setData before launch.
 * init builds the adapter from it, and onResume prunes it and hands it back to the adapter. The
 * adapter side reports selection through two public hooks: selctLongPress reveals the selection
 * bars, and setSelectedData updates the count label and keeps the select-all radio and flag in
 * step. Copy and move pass the selection to VideoCopyPasteActivity through static fields in Utills
 * and finish this screen. A banner ad loads when connected and follows network changes through the
 * application's listener, registered in onCreate and removed in onDestroy.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.VideoBucketDataAdapter;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements OnItemClickListner for grid taps and InterNetConnection so network status arrives in
 * onNetworkChange.
 */
public class VideoViewActivity extends AppCompatActivity implements OnItemClickListner , InterNetConnection {

    private Toolbar main_toolbar;
    public TextView toolbar_subtitle;
    private RecyclerView All_folder_recyclerview;
    public VideoBucketDataAdapter videoBucketDataAdapter;
    private LinearLayout layout_select_all;
    private TextView txt_selcted_count;

    public LinearLayout layout_select, layout_select_bottom;
    private ImageView txt_share, txt_menu,txt_delete;
    public ImageView img_select;

    /**
     * Held on the class rather than the instance, so a caller can fill it through setData before
     * this activity starts; init, onResume, the delete handler and setSelectedData all read or
     * change this same list.
     */
    public static ArrayList<ImagesData> imagesData = null;
    /**
     * Mirrors the select-all radio icon; the select-all row toggles it, and setSelectedData
     * recomputes it from the selected count.
     */
    public boolean selectAll = false;
    private AdView mAdView;
    public static Gson gson = new Gson();

    /**
     * Assigns the static field, so the list reaches whichever instance is created next; the
     * reference is stored, not copied.
     */
    public void setData(ArrayList<ImagesData> imagesData) {
        VideoViewActivity.imagesData = imagesData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Obtains the analytics instance; the returned object is not kept.
        FirebaseAnalytics.getInstance(this);

        // Registers for network callbacks; onDestroy removes this registration, so the two calls
        // must stay paired.
        MyApplication.getInstance().addConnectionListenr(this);

        // init must run before click, because click attaches listeners to views that init looks
        // up.
        initBannerAddView();
        init();
        click();
    }



    private void initBannerAddView() {
        mAdView = findViewById(R.id.adView);
        // An ad is requested only when connected; otherwise the banner is hidden, and
        // onNetworkChange can reveal and load it later.
        if (NetworkUtil.checkIsConnected(VideoViewActivity.this)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }

    }

    private void click() {

        main_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Toggles between selecting every item and clearing the selection, switching the radio
        // icon to match.
        layout_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAll) {
                    img_select.setImageResource(R.drawable.radio_unselect);
                    videoBucketDataAdapter.deSelectAllImages();
                    selectAll = false;
                } else {
                    selectAll = true;
                    img_select.setImageResource(R.drawable.radio_select);
                    videoBucketDataAdapter.selectAllImages();
                }
            }
        });

        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one Uri per selected file and sends them together in a single
                // ACTION_SEND_MULTIPLE intent; the wildcard type lets receiving apps accept any
                // media type.
                ArrayList<ImagesData> imageList = videoBucketDataAdapter.getSelectedData();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("*/*");
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (int i = 0; i < imageList.size(); i++) {

                    File f1 = new File(imageList.get(i).getPath());
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            uri = FileProvider.getUriForFile(
                                    VideoViewActivity.this, VideoViewActivity.this.getPackageName() + ".provider", f1);
                        } catch (Exception e) {
                            uri = Uri.fromFile(f1);
                        }
                    } else {
                        uri = Uri.fromFile(f1);
                    }

                    uris.add(uri);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(shareIntent);
                // Selection mode ends as soon as the share intent is started, without waiting for
                // any result.
                videoBucketDataAdapter.removeLongPress();
                layout_select.setVisibility(View.GONE);
                layout_select_bottom.setVisibility(View.GONE);
            }
        });
        txt_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Popup offering copy-to and move-to for the current selection.
                PopupMenu popup = new PopupMenu(VideoViewActivity.this, v);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_copyto:
                                // For copy, stores the selection in Utills.Array_CopyList, sets
                                // ISCopy, opens VideoCopyPasteActivity and finishes this screen.
                                // With nothing selected nothing happens, but the click is still
                                // reported as handled.
                                if (videoBucketDataAdapter != null) {
                                    if (videoBucketDataAdapter.getSelectedData().size() > 0) {
                                        Utills.Array_CopyList = videoBucketDataAdapter.getSelectedData();
                                        Utills.ISCopy = true;

                                        Intent i = new Intent(VideoViewActivity.this,
                                                VideoCopyPasteActivity.class);
                                        startActivity(i);
                                        finish();

                                    }
                                }
                                return true;

                            // Move follows the same path, using Array_MoveList and ISMove.
                            case R.id.menu_moveto:
                                if (videoBucketDataAdapter != null) {
                                    if (videoBucketDataAdapter.getSelectedData().size() > 0) {
                                        Utills.Array_MoveList = videoBucketDataAdapter.getSelectedData();
                                        Utills.ISMove = true;
                                        Intent i = new Intent(VideoViewActivity.this,
                                                VideoCopyPasteActivity.class);
                                        startActivity(i);
                                        finish();

                                    }

                                }
                                return true;


                            default:
                                return false;

                        }

                    }
                });
                popup.inflate(R.menu.menu_multiselect_image);
                popup.show();

            }
        });

        txt_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured before the dialog opens, so the confirm handler acts on the selection
                // as it stood when delete was tapped.
                final ArrayList<ImagesData> selectedImageList = videoBucketDataAdapter.getSelectedData();

                AlertDialog dialog = new AlertDialog.Builder(VideoViewActivity.this)
                        .setTitle("Delete")
                        .setMessage("Are you sure want to Delete?")
                        .setIcon(R.drawable.delete)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Files are deleted one by one. Only files whose delete returns
                                // true are removed from imagesData and announced to the media
                                // scanner, so a file that fails to delete stays listed. Each
                                // success also raises Constants.delete.
                                for (int i = 0; i < selectedImageList.size(); i++) {
                                    File file = new File(selectedImageList.get(i).getPath());
                                    if (file.delete()) {
                                        Constants.delete = true;

                                        imagesData.remove(selectedImageList.get(i));
                                        videoBucketDataAdapter.notifyDataSetChanged();

                                        dialog.dismiss();

                                        // From KitKat a scan of the single deleted path is
                                        // broadcast so the media store can drop it; earlier
                                        // releases get a media-mounted broadcast for the path
                                        // instead.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            Intent mediaScanIntent = new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri contentUri = Uri.fromFile(file);
                                            mediaScanIntent.setData(contentUri);
                                            sendBroadcast(mediaScanIntent);
                                        } else {
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
                                        }
                                    }
                                }

                                // Selection mode ends after the loop, and the screen closes if no
                                // entries remain.
                                videoBucketDataAdapter.removeLongPress();
                                layout_select.setVisibility(View.GONE);
                                layout_select_bottom.setVisibility(View.GONE);
                                if(imagesData.size() == 0){
                                    finish();
                                }

                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                // The dialog's buttons exist only once it is shown, so their text colour can be
                // changed only after show.
                dialog.show();

                //change color of positive and negative button text
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });


    }

    /**
     * Ensures the directory at Utills.SDCARD_PATH exists, creating parent folders as needed; the
     * result of mkdirs is not checked.
     */
    public void createImageDir() {
        File foldertoLock = new File(Utills.SDCARD_PATH);
        if (foldertoLock.exists() && foldertoLock.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                foldertoLock.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ensures the directory exists, then shows one of two toasts depending on whether the adapter
     * reports any selected item.
     */
    public void hidePhoto() {
        ArrayList<ImagesData> list = new ArrayList<>();
        ArrayList<ImagesData> ImageList = videoBucketDataAdapter.getSelectedData();

        createImageDir();

        if (ImageList.size() > 0) {
            Toast.makeText(this, "HidePhotoTask", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. For example, a 2500-byte file is
     * written as 1024, 1024, then 452 bytes. Returns false without opening either file when both
     * resolve to the same absolute path, and true after a full copy.
     */
    public boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath()))
            return false;
        FileInputStream fileInputStream = new FileInputStream(sourceFile);
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = fileInputStream.read(buffer);
            if (read <= 0) {
                break;
            }
            fileOutputStream.write(buffer, 0, read);
        }
        fileInputStream.close();
        fileOutputStream.close();
        return true;
    }

    private void init() {

        main_toolbar = findViewById(R.id.main_toolbar);
        // Makes the toolbar the action bar so the up arrow appears; its click is handled in click
        // by calling onBackPressed.
        setSupportActionBar(this.main_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tv = this.main_toolbar.findViewById(R.id.toolbar_title);
        // Concatenating with "" means a missing "name" extra shows the text "null" instead of
        // passing null to setText.
        tv.setText(""+getIntent().getStringExtra("name"));

        toolbar_subtitle = this.main_toolbar.findViewById(R.id.toolbar_subtitle);
        main_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        main_toolbar.setSubtitleTextColor(Color.GRAY);


        All_folder_recyclerview = findViewById(R.id.All_folder_recyclerview);

        txt_selcted_count = findViewById(R.id.txt_selcted_count);

        // Both selection bars start hidden. selctLongPress shows them, while back, share and
        // delete hide them again.
        layout_select = findViewById(R.id.layout_select);
        layout_select.setVisibility(View.GONE);

        layout_select_bottom = findViewById(R.id.layout_select_bottom);
        layout_select_bottom.setVisibility(View.GONE);

        txt_share = findViewById(R.id.txt_share);
        txt_delete = findViewById(R.id.txt_delete);
        txt_menu = findViewById(R.id.txt_menu);
        img_select = findViewById(R.id.img_select);
        layout_select_all = findViewById(R.id.layout_select_all);
        All_folder_recyclerview.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        try {
            // The adapter is built only when the static list has entries, so with a null or empty
            // list videoBucketDataAdapter stays null. Any exception during setup is swallowed.
            if (imagesData != null && imagesData.size() > 0) {
                Log.d("TAG", "init: "+imagesData.size());
                videoBucketDataAdapter = new VideoBucketDataAdapter(this, imagesData,VideoViewActivity.this);
                All_folder_recyclerview.setAdapter(videoBucketDataAdapter);
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void onBackPressed() {
        // While the selection bar is visible, back only leaves selection mode; a further press
        // goes to the default behaviour.
        if (layout_select.getVisibility() == View.VISIBLE) {
            videoBucketDataAdapter.removeLongPress();
            layout_select.setVisibility(View.GONE);
            layout_select_bottom.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Enters selection mode by showing the top and bottom selection bars.
     */
    public void selctLongPress() {
        layout_select.setVisibility(View.VISIBLE);

        layout_select_bottom.setVisibility(View.VISIBLE);


    }

    /**
     * Sets the count label with singular or plural wording and hides share and delete when nothing
     * is selected. For example, 1 gives "1 item", 3 gives "3 items", and 0 gives "0 Items" with
     * both buttons hidden.
     */
    public void setSelectedData(int dataCount) {
        if (dataCount == 0) {
            txt_selcted_count.setText("0 Items");
            txt_delete.setVisibility(View.GONE);
            txt_share.setVisibility(View.GONE);

        } else if (dataCount > 1) {
            txt_selcted_count.setText(dataCount + " items");
            txt_delete.setVisibility(View.VISIBLE);
            txt_share.setVisibility(View.VISIBLE);
        } else {
            txt_selcted_count.setText(dataCount + " item");
            txt_delete.setVisibility(View.VISIBLE);
            txt_share.setVisibility(View.VISIBLE);
        }

        // The radio shows selected, and selectAll is true, only when the count equals the list
        // size. For example, 5 of 5 sets it, and 4 of 5 clears it.
        if (dataCount != imagesData.size()) {
            img_select.setImageResource(R.drawable.radio_unselect);
            selectAll = false;
        } else {
            img_select.setImageResource(R.drawable.radio_select);
            selectAll = true;
        }

    }

    /**
     * On KitKat only, translucent status and navigation flags are set. From KitKat on, layout
     * flags let content draw behind the system bars. From Lollipop the translucent flags are
     * cleared and solid bar colours from resources are applied instead.
     */
    private void transparentStatusAndNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.statusbar_color));
        }
    }

    /**
     * Sets or clears the given bits in the window's layout flags, then writes the params back so
     * the change takes effect.
     */
    private void setWindowFlag(int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

        // Resets both shared flags to false whenever either is set.
        if (Constants.Crop || Constants.delete) {
            Constants.Crop = false;
            Constants.delete = false;
        }

        // Drops entries whose files no longer exist on disk. After a removal, i is decremented so
        // the entry that shifted into slot i is checked too. For example, with A, B, C where B is
        // missing, B is removed at index 1, C moves to index 1, and i-- followed by i++ checks
        // index 1 again.
        for (int i = 0; i < imagesData.size(); i++) {
            File file = new File(imagesData.get(i).getPath());

            if (!file.exists()) {
                imagesData.remove(i);
                i--;
            }
        }


        // Hands the pruned list back to the adapter; the guard covers the case where init never
        // created one.
        if(videoBucketDataAdapter != null){
            videoBucketDataAdapter.addAll(imagesData);
        }

        if (Constants.fullview) {
            Constants.fullview = false;
        }
    }


    @Override
    public void onItemClick(int position) {
        // Passes the shared list to MainFullImageViewActivity through setData on a freshly
        // constructed instance, resets Constants.date and Constants.delete, then opens the full
        // view at the tapped position.
        new MainFullImageViewActivity().setData(imagesData);
        Constants.date = "";
        Constants.delete = false;
        Intent mIntent = new Intent(VideoViewActivity.this, MainFullImageViewActivity.class);
        mIntent.putExtra("position", position);
        startActivity(mIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the banner with the activity; onResume resumes it and onDestroy destroys it.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate so the application no longer calls back into
        // this finished activity.
        MyApplication.getInstance().removeConnectionListener(this);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onNetworkChange(int networkStatus) {
        try {
            // Status 0 hides the banner. Any other value requests an ad only when one is not
            // already loading and the view is not activated, then shows the banner. Any exception
            // is caught and printed.
            if (networkStatus == 0) {
                mAdView.setVisibility(View.GONE);
            } else {

                if (mAdView != null && !mAdView.isLoading() && !mAdView.isActivated()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

                    // Load ads into Banner Ads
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
