/*
 * Walks the app through Robolectric from the main screen into the video folders, the video grid,
 * the full viewer and the favourites screen, clicking real views and checking their texts and the
 * files on disk. Each new screen is built by next from the intent its caller just started, and its
 * controller is kept in screens so back can run its lifecycle down and bring the screen under it
 * back to the front. Test media comes from DeviceHost, and DeviceHost.settle runs pending work
 * after each step.
 */
package com.elnoto.photography.gallery.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.activity.FavouriteActivity;
import com.elnoto.photography.gallery.photo.activity.GalleryViewActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.activity.VideoDataActivity;
import com.elnoto.photography.gallery.photo.activity.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: More, Videos (folders, grid, viewer, selection delete) and More, Favourites. */
@RunWith(RobolectricTestRunner.class)
public class VideosFavouritesTest {

    /**
     * Holds only activities made by next, so back works only for those; MainActivity is never in
     * it.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent the caller last started; setup runs create,
        // start and resume on the new screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Back from a screen; the one under it, when given, comes to the front again. */
    private void back(Activity screen, Activity under) {
        screen.finish();
        screens.get(screen).pause().stop().destroy();
        if (under != null) {
            // Pausing and resuming runs onResume on the screen below again; the deletion test
            // checks the updated folder counts after this.
            screens.get(under).pause().resume();
        }
        DeviceHost.settle();
    }

    /**
     * Under Robolectric, rows exist only after a measure and layout. The raw sizes act as
     * unspecified-mode specs, and layout fixes the bounds at 1080 by 1920 so getChildAt finds the
     * bound rows.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private <T extends Activity> T more(MainActivity main, int row, Class<T> type) {
        main.findViewById(R.id.tab_more).performClick();
        main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(row).performClick();
        T screen = next(main, type);
        DeviceHost.settle();
        return screen;
    }

    private MainActivity startWithVideos() throws Exception {
        long now = DeviceHost.noonToday();
        DeviceHost.boot();
        DeviceHost.video("Movies", "MOV_1.mp4", now);
        // Camera gets two videos one and two minutes older than the Movies one, so newest first
        // gives VID_1 then VID_2.
        DeviceHost.video("DCIM/Camera", "VID_1.mp4", now - 60000);
        DeviceHost.video("DCIM/Camera", "VID_2.mp4", now - 120000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.settle();
        return main;
    }

    @Test
    public void videoFoldersToGridToViewerAndPlay() throws Exception {
        VideoDataActivity folders = more(startWithVideos(), R.id.layout_video, VideoDataActivity.class);
        assertEquals("Videos", folders.getSupportActionBar().getTitle());
        RecyclerView rows = list(folders.getWindow().getDecorView(), R.id.recyclerview_collage);
        // Each folder row gives its name and count, with "item" in the singular for one.
        assertEquals(Arrays.asList("Camera", "(2 items)", "Movies", "(1 item)"), DeviceHost.texts(rows));

        rows.getChildAt(0).performClick();
        VideoViewActivity grid = next(folders, VideoViewActivity.class);
        assertEquals("Camera", DeviceHost.texts(grid.findViewById(R.id.main_toolbar)).get(0));
        // Cell 1 is the older VID_2, which the viewer's title then confirms.
        list(grid.getWindow().getDecorView(), R.id.All_folder_recyclerview).getChildAt(1).performClick();
        MainFullImageViewActivity viewer = next(grid, MainFullImageViewActivity.class);
        assertEquals("VID_2", viewer.full_view_toolbar.getTitle());

        View page = viewer.full_imageview_viewpager.getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_video).getVisibility());
        page.findViewById(R.id.img_video).performClick();
        // The play intent is taken from the application's shadow, not the viewer's.
        Intent play = shadowOf(DeviceHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().endsWith("/DCIM/Camera/VID_2.mp4"));
        // Issue 21: a content URI the player may read, not the bare path.
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void videoSelectionDelete() throws Exception {
        VideoDataActivity folders = more(startWithVideos(), R.id.layout_video, VideoDataActivity.class);
        list(folders.getWindow().getDecorView(), R.id.recyclerview_collage).getChildAt(0).performClick();
        VideoViewActivity grid = next(folders, VideoViewActivity.class);
        RecyclerView cells = list(grid.getWindow().getDecorView(), R.id.All_folder_recyclerview);
        // A long press on cell 0 selects VID_1 and opens the selection bar.
        DeviceHost.longPress(cells.getChildAt(0));
        assertEquals("1 item", DeviceHost.texts(grid.findViewById(R.id.layout_select)).get(0));

        grid.findViewById(R.id.txt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the delete finish before the file and the list are checked.
        DeviceHost.settle();
        assertFalse(new File(DeviceHost.folder("DCIM/Camera"), "VID_1.mp4").exists());
        assertEquals(View.GONE, grid.findViewById(R.id.layout_select).getVisibility());
        // Only VID_2 is left, and the grid stays open because the folder is not empty.
        assertEquals(1, list(grid.getWindow().getDecorView(), R.id.All_folder_recyclerview).getChildCount());
        assertFalse(grid.isFinishing());

        back(grid, folders);
        // Once the folder screen is resumed, Camera drops from 2 items to 1.
        assertEquals(Arrays.asList("Camera", "(1 item)", "Movies", "(1 item)"),
                DeviceHost.texts(list(folders.getWindow().getDecorView(), R.id.recyclerview_collage)));
    }

    @Test
    public void favouritesAfterMarkingAndUnmarking() throws Exception {
        // Starts on the host's sample photos with no favourites marked.
        MainActivity main = DeviceHost.startApp();
        FavouriteActivity favourites = more(main, R.id.layout_fav, FavouriteActivity.class);
        assertEquals(Arrays.asList("Favourite", "No favourites yet"), DeviceHost.texts(favourites.getWindow().getDecorView()));

        // Two marked in the viewer, one with its heart button and one from its menu.
        main.findViewById(R.id.tab_albums).performClick();
        DeviceHost.settle();
        // Opens the first album on the Albums page, then its first photo in the viewer.
        list(main.getSupportFragmentManager().getFragments().get(1).getView(), R.id.All_folder_recyclerview).getChildAt(0).performClick();
        GalleryViewActivity camera = next(main, GalleryViewActivity.class);
        list(camera.getWindow().getDecorView(), R.id.All_folder_recyclerview).getChildAt(0).performClick();
        MainFullImageViewActivity viewer = next(camera, MainFullImageViewActivity.class);
        viewer.findViewById(R.id.layout_fav).performClick();
        // Page 2 is the third photo, which is marked through the menu item instead of the heart
        // button.
        viewer.full_imageview_viewpager.setCurrentItem(2);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_fav));
        // The screens below are not resumed, because main was not built by next and is not needed
        // again.
        back(viewer, null);
        back(camera, null);

        favourites = more(main, R.id.layout_fav, FavouriteActivity.class);
        RecyclerView cells = list(favourites.getWindow().getDecorView(), R.id.recyclerview_collage);
        assertEquals(2, cells.getChildCount());
        assertFalse(favourites.txt_nodata.isShown());
        // The favourites grid shows IMG_1 then IMG_3, so cell 1 opens IMG_3; the heart button then
        // unmarks it.
        cells.getChildAt(1).performClick();
        viewer = next(favourites, MainFullImageViewActivity.class);
        assertEquals("IMG_3", viewer.full_view_toolbar.getTitle());
        viewer.findViewById(R.id.layout_fav).performClick();

        back(viewer, favourites);
        // After back resumes it, the favourites list holds only IMG_1.
        assertEquals(1, favourites.favimagesData.size());
        assertEquals("IMG_1", favourites.favimagesData.get(0).getTitle());
    }
}
