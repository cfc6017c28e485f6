/*
 * Shows the photo list held in the static imagesData field as a three-column grid and runs a
 * selection mode over it. setData must run before the activity is created, because onCreate hands
 * the list to the adapter and onResume iterates it. selctLongPress and setSelectedData drive the
 * selection bars, the item count and the select-all toggle. leaveSelection hides the bars and
 * clears the adapter's long-press state. Deleting removes each file from disk, from imagesData,
 * from LoadDataService's image list and per-day map, and from the MediaStore, then raises the
 * Utills reload flags.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.adapter.GalleryDataAdapter;
import com.elnoto.photography.gallery.photo.interfaces.InterNetConnection;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.NetworkUtil;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.io.File;
import java.util.ArrayList;

/**
 * One album's photos in a grid: the photo twin of VideoViewActivity. A tap opens the viewer, a
 * long press starts selection (share, delete, copy to or move to another album).
 */
public class GalleryViewActivity extends AppCompatActivity implements OnItemClickListner, InterNetConnection {

    /**
     * Filled by setData before the screen starts, as VideoViewActivity's list is.
     */
    public static ArrayList<ImagesData> imagesData = null;
    /**
     * Stays null until onCreate builds it, and leaveSelection runs once before that, hence its
     * null check.
     */
    public GalleryDataAdapter galleryDataAdapter;
    public LinearLayout layout_select, layout_select_bottom;
    public ImageView img_select;
    /**
     * Recomputed by setSelectedData from the selected count; the select-all button reads it to
     * choose between selecting and deselecting everything.
     */
    public boolean selectAll = false;
    private TextView txt_selcted_count;
    private ImageView txt_share, txt_delete;
    private AdView mAdView;

    /**
     * Writes the static field, so it works on any instance, including one created only to call it.
     * The list is then shared by every GalleryViewActivity until it is replaced.
     */
    public void setData(ArrayList<ImagesData> imagesData) {
        GalleryViewActivity.imagesData = imagesData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Registered here and removed in onDestroy, so onNetworkChange can arrive for as long as
        // the activity lives.
        MyApplication.getInstance().addConnectionListenr(this);

        mAdView = findViewById(R.id.adView);
        // mAdView must be found before this call because onNetworkChange uses it without a null
        // check; the current status decides whether an ad is loaded at start.
        onNetworkChange(NetworkUtil.getConnectivityStatus(this));

        Toolbar main_toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        main_toolbar.setNavigationIcon(R.drawable.ic_back_black_vector);
        main_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) main_toolbar.findViewById(R.id.toolbar_title)).setText("" + getIntent().getStringExtra("name"));

        txt_selcted_count = findViewById(R.id.txt_selcted_count);
        layout_select = findViewById(R.id.layout_select);
        layout_select_bottom = findViewById(R.id.layout_select_bottom);
        txt_share = findViewById(R.id.txt_share);
        txt_delete = findViewById(R.id.txt_delete);
        img_select = findViewById(R.id.img_select);
        // Starts with both selection bars hidden; the adapter is still null here, so only the
        // visibility changes take effect.
        leaveSelection();

        RecyclerView All_folder_recyclerview = findViewById(R.id.All_folder_recyclerview);
        All_folder_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        galleryDataAdapter = new GalleryDataAdapter(this, imagesData, this);
        All_folder_recyclerview.setAdapter(galleryDataAdapter);

        findViewById(R.id.layout_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectAll was last set by setSelectedData, so one button toggles between the two
                // actions depending on whether every image was selected.
                if (selectAll) {
                    galleryDataAdapter.deSelectAllImages();
                } else {
                    galleryDataAdapter.selectAllImages();
                }
            }
        });
        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(galleryDataAdapter.getSelectedData());
            }
        });
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(galleryDataAdapter.getSelectedData());
            }
        });
        findViewById(R.id.txt_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GalleryViewActivity.this, v);
                popup.inflate(R.menu.menu_multiselect_image);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return copyOrMove(item.getItemId());
                    }
                });
                popup.show();
            }
        });
    }

    private void share(ArrayList<ImagesData> selected) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImagesData data : selected) {
            File file = new File(data.getPath());
            uris.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file) : Uri.fromFile(file));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
        leaveSelection();
    }

    /**
     * Only the positive button changes anything; a file whose delete fails stays in every list.
     */
    private void confirmDelete(final ArrayList<ImagesData> selected) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Are you sure want to Delete?")
                .setIcon(R.drawable.delete)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        for (ImagesData data : selected) {
                            File file = new File(data.getPath());
                            if (file.delete()) {
                                // Becomes true once any selected file is actually removed from
                                // disk.
                                Constants.delete = true;
                                imagesData.remove(data);
                                LoadDataService.images.remove(data);
                                // Every day's list in LoadDataService's map is searched, because
                                // which one holds the image isn't known here; remove does nothing
                                // for lists that lack it.
                                for (ArrayList<ImagesData> day : LoadDataService.photosDataHashMap.values()) {
                                    day.remove(data);
                                }
                                // The MediaStore row is matched by its DATA column against the
                                // absolute path, so the media index drops the deleted file as
                                // well.
                                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
                            }
                        }
                        // Both flags are raised after any confirmed delete, even one where every
                        // file failed to delete.
                        Utills.ISReloadAlbums = true;
                        Utills.ISReloadPhotos = true;
                        leaveSelection();
                        // With the last photo gone the album is empty, so the screen closes
                        // instead of showing a blank grid.
                        if (imagesData.size() == 0) {
                            finish();
                        }
                    }
                })
                .setNegativeButton("cancel", null)
                .create();
        dialog.show();
        // AlertDialog creates its buttons only when shown, so the colours can be set only after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Hands the selection to ImageCopyPasteActivity through the shared lists and flags.
     */
    private boolean copyOrMove(int itemId) {
        // With an empty selection nothing is handed over, and false tells the popup menu the click
        // was unhandled.
        ArrayList<ImagesData> selected = galleryDataAdapter.getSelectedData();
        if (selected.size() == 0) {
            return false;
        }
        if (itemId == R.id.menu_copyto) {
            // The selection is copied into a new list, so later changes to the adapter's selection
            // don't alter what gets pasted.
            Utills.Array_CopyList = new ArrayList<>(selected);
            Utills.ISCopy = true;
        } else if (itemId == R.id.menu_moveto) {
            Utills.Array_MoveList = new ArrayList<>(selected);
            Utills.ISMove = true;
        } else {
            return false;
        }
        startActivity(new Intent(this, ImageCopyPasteActivity.class));
        // This screen closes after the hand-off, so leaving the paste screen returns past it.
        finish();
        return true;
    }

    private void leaveSelection() {
        if (galleryDataAdapter != null) {
            galleryDataAdapter.removeLongPress();
        }
        layout_select.setVisibility(View.GONE);
        layout_select_bottom.setVisibility(View.GONE);
    }

    /**
     * Shows both selection bars; leaveSelection hides them again, whether reached from back, share
     * or delete.
     */
    public void selctLongPress() {
        layout_select.setVisibility(View.VISIBLE);
        layout_select_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * "item" for exactly one, "items" otherwise; share and delete only with a selection, and the
     * select-all mark on when everything is selected.
     */
    public void setSelectedData(int dataCount) {
        txt_selcted_count.setText(dataCount == 1 ? dataCount + " item" : dataCount + " items");
        txt_delete.setVisibility(dataCount == 0 ? View.GONE : View.VISIBLE);
        txt_share.setVisibility(dataCount == 0 ? View.GONE : View.VISIBLE);
        // Compared against the whole list, so 5 selected out of 5 turns selectAll on and the next
        // select-all tap deselects.
        selectAll = dataCount == imagesData.size();
        img_select.setImageResource(selectAll ? R.drawable.radio_select : R.drawable.radio_unselect);
    }

    @Override
    public void onBackPressed() {
        // A visible top selection bar marks selection mode, so the first back press leaves the
        // mode and only a second one closes the screen.
        if (layout_select.getVisibility() == View.VISIBLE) {
            leaveSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Drops what the viewer deleted or moved away meanwhile.
        for (int i = imagesData.size() - 1; i >= 0; i--) {
            // The loop runs from the end so removing an entry doesn't shift the indices still to
            // be visited.
            if (!new File(imagesData.get(i).getPath()).exists()) {
                imagesData.remove(i);
            }
        }
        // The whole grid is rebound, since any number of entries may have been removed.
        galleryDataAdapter.notifyDataSetChanged();
        // An album emptied from the viewer closes rather than showing an empty grid.
        if (imagesData.size() == 0) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The viewer is handed this same list through its setData before the intent starts it, and
        // the position extra indexes into that list.
        new MainFullImageViewActivity().setData(imagesData);
        // Both shared Constants fields are reset before each open; confirmDelete sets delete back
        // to true after a delete here.
        Constants.date = "";
        Constants.delete = false;
        Intent intent = new Intent(this, MainFullImageViewActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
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
        // Pairs with the registration in onCreate, so a destroyed activity stops receiving network
        // changes.
        MyApplication.getInstance().removeConnectionListener(this);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onNetworkChange(int networkStatus) {
        // A status of 0 hides the ad. Any other status starts a load unless one is already
        // running, then shows the view.
        if (networkStatus == 0) {
            mAdView.setVisibility(View.GONE);
        } else {
            if (!mAdView.isLoading()) {
                mAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
            }
            mAdView.setVisibility(View.VISIBLE);
        }
    }
}
