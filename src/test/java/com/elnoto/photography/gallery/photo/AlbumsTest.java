/*
 * Robolectric tests that start the app through DeviceHost, open the Albums tab and drive the album
 * screen by clicking grid children. openFirstAlbum taps the first album row, takes the intent
 * MainActivity recorded and builds GalleryViewActivity from it, so each album test begins inside
 * that album. Results are checked on views, on the static lists held by LoadDataService and
 * GalleryViewActivity, and on MediaStore rows. DeviceHost.settle is called after each action and
 * before anything is read.
 */
package com.elnoto.photography.gallery.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.activity.GalleryViewActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.services.LoadDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the Albums tab and one album's screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @Test
    public void albumOpensWithItsPhotosAndATapOpensTheViewerAtIt() throws Exception {
        GalleryViewActivity album = openFirstAlbum(DeviceHost.startApp());

        assertEquals("Camera", ((TextView) album.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView grid = album.findViewById(R.id.All_folder_recyclerview);
        // The first album should hold three photos; clicking the third child means the viewer
        // should open at position 2.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(2).performClick();

        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(MainFullImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("position", -1));
        // assertSame checks that the viewer is handed the album's own list object, not a copy of
        // it.
        assertSame(GalleryViewActivity.imagesData, MainFullImageViewActivity.imagesData);
        assertEquals("IMG_3", MainFullImageViewActivity.imagesData.get(2).getTitle());
    }

    @Test
    public void selectionDeletesAfterConfirmingAndClosesWhenEmpty() throws Exception {
        GalleryViewActivity album = openFirstAlbum(DeviceHost.startApp());
        RecyclerView grid = album.findViewById(R.id.All_folder_recyclerview);
        // The second photo's file is taken before the delete so that its removal from disk and
        // from MediaStore can be checked afterwards.
        File second = new File(GalleryViewActivity.imagesData.get(1).getPath());

        // The long press selects the first cell, the tap on the second makes two selected, and the
        // tap on the first again leaves only the second for deletion.
        DeviceHost.longPress(grid.getChildAt(0));
        DeviceHost.settle();
        grid.getChildAt(1).performClick();
        DeviceHost.settle();
        assertEquals("2 items", count(album));
        grid.getChildAt(0).performClick();
        DeviceHost.settle();
        deleteAndConfirm(album);

        assertFalse(second.exists());
        assertEquals(2, grid.getChildCount());
        // Each list the app keeps must drop the deleted file: the first bucket holds 2, the full
        // image list 4 and the Today group 2.
        assertEquals(2, LoadDataService.buckets.get(0).getImagesData().size());
        assertEquals(4, LoadDataService.images.size());
        assertEquals(2, LoadDataService.photosDataHashMap.get("Today").size());
        try (Cursor rows = album.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{second.getAbsolutePath()}, null)) {
            assertEquals(0, rows.getCount());
        }
        // Deleting ends selection mode, so the selection bar is hidden.
        assertEquals(View.GONE, album.layout_select.getVisibility());

        // Second round: the long press selects child 0, the tap removes it again, then select-all
        // takes both remaining items. Deleting them empties the album, which should finish the
        // screen.
        DeviceHost.longPress(grid.getChildAt(0));
        DeviceHost.settle();
        grid.getChildAt(0).performClick(); // nothing selected now
        album.findViewById(R.id.layout_select_all).performClick();
        assertEquals("2 items", count(album));
        deleteAndConfirm(album);
        assertTrue(album.isFinishing());
    }

    @Test
    public void albumsAreSortedLargestFirstWithItemOrItems() throws Exception {
        DeviceHost.boot();
        long noon = DeviceHost.noonToday();
        DeviceHost.photo("A", "a.png", noon); // newest, so seen first
        DeviceHost.photo("C", "c1.png", noon - 1000);
        DeviceHost.photo("C", "c2.png", noon - 2000);
        for (int i = 1; i <= 3; i++) {
            // B's photos are 3, 6 and 9 seconds before noon, older than every photo in A and C.
            DeviceHost.photo("B", "b" + i + ".png", noon - 3000 * i);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.settle();
        activity.findViewById(R.id.tab_albums).performClick();
        DeviceHost.settle();

        // The expected order is B, C, A even though A's photo is the newest, so albums are ordered
        // by item count, largest first, and a count of one reads "(1 item)".
        assertEquals(Arrays.asList("B", "(3 items)", "C", "(2 items)", "A", "(1 item)"),
                DeviceHost.texts(activity.findViewById(R.id.main_container)));
    }

    private static GalleryViewActivity openFirstAlbum(MainActivity activity) {
        activity.findViewById(R.id.tab_albums).performClick();
        DeviceHost.settle();
        // Index 1 of the fragment list is taken as the Albums fragment once its tab has been
        // clicked.
        View albums = activity.getSupportFragmentManager().getFragments().get(1).getView();
        ((RecyclerView) albums.findViewById(R.id.All_folder_recyclerview)).getChildAt(0).performClick();
        // Under Robolectric the click only records the intent, so the album screen is built from
        // it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryViewActivity.class, intent).setup().get();
    }

    private static String count(GalleryViewActivity album) {
        return ((TextView) album.findViewById(R.id.txt_selcted_count)).getText().toString();
    }

    private static void deleteAndConfirm(GalleryViewActivity album) {
        album.findViewById(R.id.txt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceHost.settle();
    }
}
