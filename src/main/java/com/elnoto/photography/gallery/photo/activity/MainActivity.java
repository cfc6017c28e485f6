/*
 * Gates the app on storage permission and switches between the three tab fragments by showing one
 * and hiding the rest in a single container. The tabs are added directly in onCreate when
 * permission is already held. Otherwise they are added in onRequestPermissionsResult after a
 * grant, which also starts TempService; a refusal closes the app with a message. While the Photos
 * tab is selecting, the toolbar shows a count and a menu whose copy or move entries fill Utills'
 * shared lists and switch to Albums. On resume, a pending flag may bring up a rate dialog, limited
 * by saved preferences.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.fragment.AlbumFragmentMain;
import com.elnoto.photography.gallery.photo.fragment.MoreFragmentMain;
import com.elnoto.photography.gallery.photo.fragment.PhotosFragmentMain;
import com.elnoto.photography.gallery.photo.services.TempService;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.util.ArrayList;
import java.util.Date;

/**
 * Launcher: asks for storage access, then hosts the Photos, Albums and More tabs. All three
 * fragments stay added, so LoadDataService can message the Photos and Albums handlers.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set when the user leaves Moments; the next resume offers the rate dialog.
     */
    public static boolean IsShowRatingDialogue = false;
    /**
     * Lets onRequestPermissionsResult recognise the storage reply among other requests.
     */
    private static final int REQUEST_STORAGE = 1;

    private TextView toolbar_title, txt_selcted_count;
    private LinearLayout layout_select;
    private TextView[] tabs;
    /**
     * tabs and fragments share indices (0 Photos, 1 Albums, 2 More); fragments stays null until
     * permission is held.
     */
    private Fragment[] fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar main_toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title = findViewById(R.id.toolbar_title);
        txt_selcted_count = findViewById(R.id.txt_selcted_count);
        layout_select = findViewById(R.id.layout_select);
        ImageView txt_menu = findViewById(R.id.txt_menu);
        txt_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                popup.inflate(R.menu.menu_multiselect_image);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return pasteSelectionInAlbum(item.getItemId());
                    }
                });
                popup.show();
            }
        });
        // The order here must match the fragments array in addTabs, since showTab uses one index
        // for both.
        tabs = new TextView[]{findViewById(R.id.tab_photos), findViewById(R.id.tab_albums), findViewById(R.id.tab_more)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(tab);
                }
            });
        }

        // Until the permission reply arrives, nothing is added, and tab taps do nothing because
        // showTab returns while fragments is null.
        if (MyApplication.getInstance().isStoragePermissionGranted()) {
            addTabs();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replies to any other request are passed only to the superclass.
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // Rechecks through MyApplication instead of reading grantResults, so an empty result from
        // a cancelled request is handled as a refusal.
        if (MyApplication.getInstance().isStoragePermissionGranted()) {
            startService(new Intent(this, TempService.class));
            addTabs();
        } else {
            Toast.makeText(this, "Storage access is needed to show your photos", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void addTabs() {
        // All three are added in one transaction and committed synchronously, so showTab can show
        // and hide them immediately afterwards.
        fragments = new Fragment[]{new PhotosFragmentMain(), new AlbumFragmentMain(), new MoreFragmentMain()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, fragments[0])
                .add(R.id.main_container, fragments[1])
                .add(R.id.main_container, fragments[2])
                .commitNow();
        showTab(0);
    }

    /**
     * Shows one tab's fragment and hides the other two, which keep their state and handlers.
     */
    public void showTab(int tab) {
        // Reached by tab taps made before permission is granted.
        if (fragments == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Only the active tab's label is marked selected.
            tabs[i].setSelected(i == tab);
        }
        // Committed synchronously so the chosen tab is visible before the title changes.
        transaction.commitNow();
        toolbar_title.setText(tabs[tab].getText());
    }

    /**
     * Hands the Photos tab's selection to the Albums tab, where tapping an album pastes it.
     */
    private boolean pasteSelectionInAlbum(int itemId) {
        // With an empty selection nothing is handed over, and false tells the popup menu the click
        // was unhandled.
        if (Utills.selectedimagesData.size() == 0) {
            return false;
        }
        if (itemId == R.id.menu_copyto) {
            // Copied, so clearing the Photos selection in leaveSelection doesn't empty the list to
            // be pasted.
            Utills.Array_CopyList = new ArrayList<>(Utills.selectedimagesData);
            Utills.ISCopy = true;
        } else if (itemId == R.id.menu_moveto) {
            Utills.Array_MoveList = new ArrayList<>(Utills.selectedimagesData);
            Utills.ISMove = true;
        } else {
            return false;
        }
        // Ends selection mode before switching to the Albums tab, which is index 1.
        leaveSelection();
        showTab(1);
        Toast.makeText(this, "Choose an album", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Swaps the title for the selection bar; leaveSelection swaps them back.
     */
    public void selctLongPress() {
        layout_select.setVisibility(View.VISIBLE);
        toolbar_title.setVisibility(View.GONE);
    }

    public void setSelectedData(int dataCount) {
        // For example, 1 gives "1 item", while 0 and 3 give "0 items" and "3 items".
        txt_selcted_count.setText(dataCount == 1 ? dataCount + " item" : dataCount + " items");
    }

    private void leaveSelection() {
        // The static adapter is checked first because it may not exist yet.
        if (PhotosFragmentMain.photosAdapter != null) {
            PhotosFragmentMain.photosAdapter.removeLongPress();
        }
        layout_select.setVisibility(View.GONE);
        toolbar_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A visible selection bar marks selection mode, so back leaves the mode before it closes
        // the activity.
        if (layout_select.getVisibility() == View.VISIBLE) {
            leaveSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IsShowRatingDialogue) {
            // Cleared before the checks, so each time the flag is set the dialog gets at most one
            // chance.
            IsShowRatingDialogue = false;
            // Shown only if the user hasn't already chosen to rate and checkIsNeedShowRateMeDialog
            // finds the last saved time far enough back.
            if (!LoginPreferenceManager.GetbooleanData(this, Utills.IsRateGive)
                    && Utills.checkIsNeedShowRateMeDialog(LoginPreferenceManager.getRateMeDialogTime(this))) {
                showRateDialog();
            }
        }
    }

    private void showRateDialog() {
        // Saves the time before showing, so the next check counts from now whichever button is
        // pressed.
        LoginPreferenceManager.saveRateMeDialogTime(this, new Date().getTime());
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Rate us")
                .setMessage("Do you like this gallery? Please rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before the store is opened, so the dialog isn't offered again
                        // even when no app handles the market: link.
                        LoginPreferenceManager.SavebooleanData(MainActivity.this, Utills.IsRateGive, true);
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // Without an app for market: URIs, the failure is only logged and the
                            // dialog simply closes.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
