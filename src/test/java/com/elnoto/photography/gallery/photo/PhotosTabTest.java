/*
 * Drives the Photos and Albums tabs of a started app through selection, opening the viewer, and
 * copy or move of selected photos into an album. The helpers find views by position: fragment 0
 * holds the Photos day list, fragment 1 the album list, and each day row holds its own list of
 * photo cells. A copy or move runs in three steps: long-press to select, pick the menu item, then
 * tap an album in the Albums tab. That tap does the paste and replaces the shared photos adapter.
 * The counts below build on three Camera photos today and two Pictures photos on an earlier day.
 */
package com.elnoto.photography.gallery.photo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.activity.GalleryViewActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.adapter.PhotosAdapter;
import com.elnoto.photography.gallery.photo.fragment.PhotosFragmentMain;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.Utills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the Photos tab, its viewer, and copy or move of a selection through the Albums tab. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTabTest {

    @Test
    public void backLeavesSelectionAndTapOpensViewerAtThatPhoto() throws Exception {
        MainActivity activity = DeviceHost.startApp();
        DeviceHost.longPress(photo(activity, 0, 0));
        // A long press opened the selection bar, and back must close that bar rather than leave
        // the screen.
        activity.onBackPressed();
        DeviceHost.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_select).getVisibility());

        photo(activity, 1, 1).performClick(); // the earlier day's second photo: PIC_2, fifth of all

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Positions count from zero across all days, so three photos of today plus index 1 on the
        // earlier day give 4.
        assertEquals(4, intent.getIntExtra("position", -1));
        MainFullImageViewActivity viewer = Robolectric.buildActivity(MainFullImageViewActivity.class, intent).setup().get();
        assertEquals("PIC_2", ((Toolbar) viewer.findViewById(R.id.full_view_toolbar)).getTitle());
    }

    @Test
    public void copyThenMoveThroughAlbumsTab() throws Exception {
        MainActivity activity = DeviceHost.startApp();
        DeviceHost.longPress(photo(activity, 0, 0)); // IMG_1
        DeviceHost.settle();
        photo(activity, 0, 1).performClick(); // IMG_2
        DeviceHost.settle();
        // The long press selected the first photo, and a tap while selecting adds the second.
        assertEquals("2 items", ((TextView) activity.findViewById(R.id.txt_selcted_count)).getText().toString());
        pick(activity, "Copy to");
        assertTrue(Utills.ISCopy);
        // Copy to switches to the Albums tab, so the target album can be chosen from its list.
        assertTrue(tab(activity, 1).isShown());
        PhotosAdapter beforeCopy = PhotosFragmentMain.photosAdapter;

        // While a copy is pending, tapping an album pastes into it instead of opening it; the
        // albums start in the order Camera, Pictures.
        album(activity, 1).performClick(); // Pictures
        DeviceHost.settle();
        // Pictures grows from 2 to 4 and now lists first, and the two copies also count under
        // Today, 3 + 2 = 5.
        assertEquals(Arrays.asList("Pictures", "(4 items)", "Camera", "(3 items)"), DeviceHost.texts(tab(activity, 1)));
        assertFalse(Utills.ISCopy);
        assertNotSame(beforeCopy, PhotosFragmentMain.photosAdapter);
        assertEquals(5, LoadDataService.photosDataHashMap.get("Today").size());

        activity.findViewById(R.id.tab_photos).performClick();
        DeviceHost.settle();
        // After the copy the album order is Pictures, Camera, so index 1 at the next tap is
        // Camera.
        DeviceHost.longPress(photo(activity, 1, 1)); // PIC_2
        pick(activity, "Move to");
        PhotosAdapter beforeMove = PhotosFragmentMain.photosAdapter;
        album(activity, 1).performClick(); // Camera
        DeviceHost.settle();
        // Camera goes from 3 to 4 and Pictures from 4 to 3, and the file is now on disk in the
        // Camera folder.
        assertEquals(Arrays.asList("Camera", "(4 items)", "Pictures", "(3 items)"), DeviceHost.texts(tab(activity, 1)));
        assertTrue(new File(DeviceHost.folder("DCIM/Camera"), "PIC_2.png").exists());
        assertFalse(Utills.ISMove);
        assertNotSame(beforeMove, PhotosFragmentMain.photosAdapter);
        // A move keeps the total: five originals plus two copies make 7.
        assertEquals(7, LoadDataService.images.size());

        album(activity, 0).performClick(); // no paste pending: the album opens
        assertEquals(GalleryViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Issue 22: the app closed while a move runs; the move ends without the tabs. */
    @Test
    public void moveEndsQuietlyWhenTheAppWasLeft() throws Exception {
        MainActivity activity = DeviceHost.startApp();
        DeviceHost.longPress(photo(activity, 0, 0)); // IMG_1
        pick(activity, "Move to");
        album(activity, 1).performClick(); // Pictures
        // The activity is torn down after the target is tapped but before pending work runs; the
        // move must still write the file and clear its flag without the tab views.
        DeviceHost.started.pause().stop().destroy();
        DeviceHost.settle();
        assertTrue(new File(DeviceHost.folder("Pictures"), "IMG_1.png").exists());
        assertFalse(Utills.ISMove);
    }

    private static View tab(MainActivity activity, int index) {
        // Relies on the fragment manager's order, with 0 for Photos and 1 for Albums.
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static View photo(MainActivity activity, int day, int index) {
        RecyclerView days = tab(activity, 0).findViewById(R.id.All_folder_recyclerview);
        // Only laid-out children are reachable, so the day and index values count rows and cells
        // as they are placed on screen.
        return ((RecyclerView) days.getChildAt(day).findViewById(R.id.recyclerview)).getChildAt(index);
    }

    private static View album(MainActivity activity, int index) {
        return ((RecyclerView) tab(activity, 1).findViewById(R.id.All_folder_recyclerview)).getChildAt(index);
    }

    /** Opens the selection menu and taps the item with that title. */
    private static void pick(MainActivity activity, String title) {
        activity.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem(title);
        DeviceHost.settle();
    }
}
