/*
 * Drives the gallery under Robolectric through its copy and move flows for photos and videos, then
 * checks the files on external storage and the static bucket lists that the services rebuild. Each
 * test seeds storage through DeviceHost and taps through real screens. next builds each screen
 * from the intent that the previous screen started. Before asserting, the test waits with
 * DeviceHost.settle or finishPaste. The static flags Utills.ISCopy and ISMove, and the lists
 * LoadDataService.buckets and VideoDataActivity.videobuckets, are shared by all screens, so the
 * tests read them to see whether a paste finished.
 */
package com.elnoto.photography.gallery.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.activity.GalleryViewActivity;
import com.elnoto.photography.gallery.photo.activity.ImageCopyPasteActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.activity.VideoCopyPasteActivity;
import com.elnoto.photography.gallery.photo.activity.VideoDataActivity;
import com.elnoto.photography.gallery.photo.activity.VideoViewActivity;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.Utills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issues 8, 14 and 20: copy and move into an existing album or a new one named in the dialog. */
@RunWith(RobolectricTestRunner.class)
public class CopyPasteTest {

    /**
     * Pops the oldest intent that from started and not yet consumed, then takes the activity
     * through create, start and resume. The class argument decides what is built, so it must match
     * the screen that the intent names.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void tap(View root, int list, int row, boolean longPress) {
        RecyclerView view = root.findViewById(list);
        // Measures and lays out the list so that it attaches its rows. Without this,
        // getChildAt(row) finds nothing. row counts attached children, not adapter positions.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        if (longPress) {
            // A long press starts a selection, and later plain taps add to it. The move test uses
            // this to pick rows 0 and 1 together.
            DeviceHost.longPress(view.getChildAt(row));
        } else {
            view.getChildAt(row).performClick();
        }
    }

    private static void nameAlbum(Activity screen, String name) {
        screen.findViewById(R.id.menu_createalbum).performClick();
        // Relies on the create-album dialog being the most recent dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The paste, LoadDataService's reload, and the wait task started a second later. */
    private static void finishPaste() {
        // The first settle runs the paste and the reload it starts. Advancing the clock one second
        // lets the delayed work run, and the second settle finishes whatever that work started.
        DeviceHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DeviceHost.settle();
    }

    private static GalleryViewActivity album(MainActivity main, int row) {
        // Fragment index 1 is the Albums tab. With startApp's data, row 0 is Camera and row 1 is
        // Pictures.
        main.findViewById(R.id.tab_albums).performClick();
        DeviceHost.settle();
        tap(main.getSupportFragmentManager().getFragments().get(1).getView(), R.id.All_folder_recyclerview, row, false);
        return next(main, GalleryViewActivity.class);
    }

    /**
     * Returns the image count of the first bucket with that name, or 0 when there is none, so a
     * missing album and an empty one look the same.
     */
    private static int count(List<BucketImagesVideosData> buckets, String name) {
        for (BucketImagesVideosData bucket : buckets) {
            if (bucket.getBucketName().equals(name)) {
                return bucket.getImagesData().size();
            }
        }
        return 0;
    }

    @Test
    public void copyFromViewerIntoExistingAlbum() throws Exception {
        // Row 1 of the albums is Pictures, and its row 0 is PIC_1, the newest photo there at now
        // minus two minutes.
        GalleryViewActivity pictures = album(DeviceHost.startApp(), 1);
        tap(pictures.getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, false);
        MainFullImageViewActivity viewer = next(pictures, MainFullImageViewActivity.class);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_copyto));
        ImageCopyPasteActivity copy = next(viewer, ImageCopyPasteActivity.class);
        assertEquals("Copy to album", DeviceHost.texts(copy.findViewById(R.id.main_toolbar)).get(0));

        // Row 0 of the copy list is Camera, so PIC_1 goes from Pictures into DCIM/Camera and the
        // original stays.
        tap(copy.getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, false);
        finishPaste();

        assertTrue(new File(DeviceHost.folder("DCIM/Camera"), "PIC_1.png").exists());
        assertTrue(new File(DeviceHost.folder("Pictures"), "PIC_1.png").exists());
        // Camera's three seeded photos plus the copy gives 4.
        assertEquals(4, count(LoadDataService.buckets, "Camera"));
        // ISCopy reads false once the paste has run to its end.
        assertFalse(Utills.ISCopy);
        assertTrue(copy.isFinishing());
    }

    @Test
    public void moveFromAlbumIntoNewAlbumNamedInDialog() throws Exception {
        GalleryViewActivity camera = album(DeviceHost.startApp(), 0);
        // Camera is newest first (IMG_1, IMG_2, IMG_3), so long-pressing row 0 and tapping row 1
        // selects IMG_1 and IMG_2.
        tap(camera.getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, true);
        tap(camera.getWindow().getDecorView(), R.id.All_folder_recyclerview, 1, false);
        camera.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem("Move to");
        ImageCopyPasteActivity move = next(camera, ImageCopyPasteActivity.class);
        assertEquals("Move to album", DeviceHost.texts(move.findViewById(R.id.main_toolbar)).get(0));

        // An empty name moves nothing: the screen stays open, Camera keeps all three files, and
        // ISMove stays true so a second try is still a move.
        nameAlbum(move, "");
        finishPaste();
        assertFalse(move.isFinishing());
        assertEquals(3, DeviceHost.folder("DCIM/Camera").list().length);
        assertTrue(Utills.ISMove);

        nameAlbum(move, "Trips");
        finishPaste();
        // File.list gives no set order, hence the sort. The new album is made at the root of
        // external storage.
        assertEquals(Arrays.asList("IMG_1.png", "IMG_2.png"), sorted(DeviceHost.folder("Trips").list()));
        assertEquals(Arrays.asList("IMG_3.png"), sorted(DeviceHost.folder("DCIM/Camera").list()));
        assertEquals(2, count(LoadDataService.buckets, "Trips"));
        assertEquals(1, count(LoadDataService.buckets, "Camera"));
        assertFalse(Utills.ISMove);
        assertTrue(move.isFinishing());
    }

    /**
     * Sorts the array in place and returns a fixed-size list backed by it.
     */
    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void videoCopyIntoExistingAlbumThenMoveIntoNewOne() throws Exception {
        DeviceHost.boot();
        // VID_1 in Camera is a minute newer than MOV_1 in Movies. Each folder holds one video.
        long now = DeviceHost.noonToday();
        DeviceHost.video("DCIM/Camera", "VID_1.mp4", now);
        DeviceHost.video("Movies", "MOV_1.mp4", now - 60000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.settle();

        VideoViewActivity camera = videos(main, 0);
        camera.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem("Copy to");
        VideoCopyPasteActivity copy = next(camera, VideoCopyPasteActivity.class);
        // Row 1 of the copy list is Movies, so Movies ends with MOV_1 and the copied VID_1, which
        // is 2.
        tap(copy.getWindow().getDecorView(), R.id.All_folder_recyclerview, 1, false);
        DeviceHost.settle();
        assertTrue(new File(DeviceHost.folder("Movies"), "VID_1.mp4").exists());
        assertTrue(new File(DeviceHost.folder("DCIM/Camera"), "VID_1.mp4").exists());
        assertEquals(2, count(VideoDataActivity.videobuckets, "Movies"));
        assertTrue(copy.isFinishing());

        // Issue 20: moving Camera's VID_1.mp4 into Movies, which now holds one of that name, keeps both.
        VideoViewActivity again = videos(main, 0);
        again.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem("Move to");
        // Moves Camera's VID_1.mp4 into Movies, which already holds a file of that name.
        tap(next(again, VideoCopyPasteActivity.class).getWindow().getDecorView(), R.id.All_folder_recyclerview, 1, false);
        DeviceHost.settle();
        assertTrue(new File(DeviceHost.folder("DCIM/Camera"), "VID_1.mp4").exists());
        // Movies still has exactly two files, and Camera's file is still there, so neither
        // VID_1.mp4 overwrote the other.
        assertEquals(2, DeviceHost.folder("Movies").list().length);

        // Folder row 1 is Movies. Its first video, selected by videos, is moved into a new album
        // named Clips, which leaves Movies with one.
        VideoViewActivity movies = videos(main, 1);
        movies.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem("Move to");
        VideoCopyPasteActivity move = next(movies, VideoCopyPasteActivity.class);
        nameAlbum(move, "Clips");
        DeviceHost.settle();
        assertEquals(1, DeviceHost.folder("Clips").list().length);
        assertEquals(1, count(VideoDataActivity.videobuckets, "Clips"));
        assertEquals(1, count(VideoDataActivity.videobuckets, "Movies"));
        assertFalse(Utills.ISMove);
        assertTrue(move.isFinishing());
    }

    /** Issue 14: a copy into the item's own folder, by each of the three pastes, keeps its bytes. */
    @Test
    public void copyIntoItsOwnFolderLeavesTheFileAsItWas() throws Exception {
        DeviceHost.boot();
        long now = DeviceHost.noonToday();
        // One photo and one video in Camera. Copying each into Camera itself must leave the length
        // of each unchanged.
        File photo = DeviceHost.photo("DCIM/Camera", "IMG_1.png", now);
        File video = DeviceHost.video("DCIM/Camera", "VID_1.mp4", now - 60000);
        long photoBytes = photo.length();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.settle();

        // Long-presses the first photo in the Photos tab grid, which sits inside fragment 0's
        // All_folder_recyclerview, to select it on the main screen.
        tap(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.All_folder_recyclerview), R.id.recyclerview, 0, true);
        main.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem("Copy to");
        // The paste target is row 0 of the Albums tab, which is Camera, the photo's own folder.
        tap(main.getSupportFragmentManager().getFragments().get(1).getView(), R.id.All_folder_recyclerview, 0, false);
        finishPaste();
        assertEquals(photoBytes, photo.length());

        GalleryViewActivity camera = album(main, 0);
        tap(camera.getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, false);
        MainFullImageViewActivity viewer = next(camera, MainFullImageViewActivity.class);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_copyto));
        // Second paste: from the viewer's Copy to screen into row 0, which is again Camera.
        tap(next(viewer, ImageCopyPasteActivity.class).getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, false);
        finishPaste();
        assertEquals(photoBytes, photo.length());

        VideoViewActivity videos = videos(main, 0);
        videos.findViewById(R.id.txt_menu).performClick();
        DeviceHost.popupItem("Copy to");
        tap(next(videos, VideoCopyPasteActivity.class).getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, false);
        DeviceHost.settle();
        // DeviceHost writes the video as 8 bytes, so after the third paste, from the video screen,
        // its length must still be 8.
        assertEquals(8, video.length());
    }

    /** More, Videos, a folder, and its first video long-pressed. */
    private static VideoViewActivity videos(MainActivity main, int folder) {
        // Tab index 2 holds the entry that opens the video folders.
        main.showTab(2);
        main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.layout_video).performClick();
        VideoDataActivity folders = next(main, VideoDataActivity.class);
        DeviceHost.settle();
        tap(folders.getWindow().getDecorView(), R.id.recyclerview_collage, folder, false);
        VideoViewActivity grid = next(folders, VideoViewActivity.class);
        // Leaves the grid with its first video selected, so the caller's txt_menu popup acts on
        // it.
        tap(grid.getWindow().getDecorView(), R.id.All_folder_recyclerview, 0, true);
        return grid;
    }
}
