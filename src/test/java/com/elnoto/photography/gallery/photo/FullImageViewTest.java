/*
 * Exercises the full-screen viewer opened from the Photos tab, from a moment screen and from a
 * video folder. It covers swiping, favourite, the edit chooser, delete, crop, the slideshow and
 * the details dialog. Each test seeds storage through DeviceHost, builds every started screen from
 * its intent, and settles the app before checking. The viewer's static list
 * MainFullImageViewActivity.imagesData is shared with the lists of LoadDataService, so after a
 * delete the tests check the viewer, the day map, the moment map and the album buckets together.
 * The @After method resets the static Constants flags that the viewer sets.
 */
package com.elnoto.photography.gallery.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.activity.ImagesSlideshowActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.activity.ParticularMomentDataActivity;
import com.elnoto.photography.gallery.photo.activity.VideoDataActivity;
import com.elnoto.photography.gallery.photo.activity.VideoViewActivity;
import com.elnoto.photography.gallery.photo.adapter.PhotosAdapter;
import com.elnoto.photography.gallery.photo.fragment.PhotosFragmentMain;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.services.MomentDataService;
import com.elnoto.photography.gallery.photo.services.VideoDataService;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullImageViewTest {

    /** The viewer's shared flags outlive a test; the moment screens read them on resume. */
    @After
    public void clearSharedFlags() {
        Constants.date = "";
        Constants.delete = false;
        Constants.Crop = false;
    }

    /**
     * File names only, in list order, so orders and contents can be compared as plain strings.
     */
    private static List<String> names(List<ImagesData> list) {
        List<String> names = new ArrayList<>();
        for (ImagesData data : list) {
            names.add(new File(data.getPath()).getName());
        }
        return names;
    }

    /**
     * Depth-first search for the first RecyclerView whose id is not All_folder_recyclerview,
     * returning its first child. It still descends into the outer All_folder_recyclerview, so on
     * the Photos tab it reaches the first day's grid. It returns null when no such list exists,
     * and it relies on the rows already being laid out after a settle.
     */
    private static View firstPhotoCell(View view) {
        if (view instanceof RecyclerView && view.getId() != R.id.All_folder_recyclerview) {
            return ((ViewGroup) view).getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = firstPhotoCell(((ViewGroup) view).getChildAt(i));
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    private static MainFullImageViewActivity viewer(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        MainFullImageViewActivity viewer = Robolectric.buildActivity(MainFullImageViewActivity.class, intent).setup().get();
        // The viewer loads its list in the background, so it is settled before the caller reads
        // it.
        DeviceHost.settle();
        return viewer;
    }

    /** Starts the app and taps the newest photo on the Photos tab. */
    private static MainFullImageViewActivity openFromPhotosTab() throws Exception {
        MainActivity main = DeviceHost.startApp();
        firstPhotoCell(main.findViewById(R.id.main_container)).performClick();
        return viewer(main);
    }

    /** With the app started, runs the video scan and taps the first of the folder's grid (its only video). */
    private static MainFullImageViewActivity openOnlyVideoOf(String folder) {
        // Starts the video scan and settles, so that videobuckets is filled before the screen is
        // built.
        DeviceHost.app().startService(new Intent(DeviceHost.app(), VideoDataService.class));
        DeviceHost.settle();
        // Takes bucket 0, so the folder named must be the first video bucket. In the callers it
        // holds the only video.
        new VideoViewActivity().setData(VideoDataActivity.videobuckets.get(0).getImagesData());
        VideoViewActivity videos = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("name", folder)).setup().get();
        videos.onItemClick(0);
        return viewer(videos);
    }

    private static void confirmDelete(MainFullImageViewActivity viewer) {
        viewer.findViewById(R.id.layout_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceHost.settle();
    }

    /**
     * Returns null, not an empty list, when no album has that name.
     */
    private static List<String> bucket(String name) {
        for (BucketImagesVideosData bucket : LoadDataService.buckets) {
            if (bucket.getBucketName().equals(name)) {
                return names(bucket.getImagesData());
            }
        }
        return null;
    }

    @Test
    public void swipeFavouriteEditAndDeleteFromPhotosTabThenBack() throws Exception {
        MainActivity main = DeviceHost.startApp();
        main.findViewById(R.id.tab_albums).performClick(); // seen once before the delete
        DeviceHost.settle();
        main.findViewById(R.id.tab_photos).performClick();
        firstPhotoCell(main.findViewById(R.id.main_container)).performClick();
        MainFullImageViewActivity viewer = viewer(main);
        // IMG_1 is the newest photo, taken at noon today, so it opens first.
        assertEquals("IMG_1", viewer.full_view_toolbar.getTitle().toString());

        viewer.full_imageview_viewpager.setCurrentItem(1);
        assertEquals("IMG_2", viewer.full_view_toolbar.getTitle().toString());
        viewer.findViewById(R.id.layout_fav).performClick();
        // Index 1 is IMG_2, the photo now shown and the one marked as favourite.
        String path = MainFullImageViewActivity.imagesData.get(1).getPath();
        assertTrue(LoginPreferenceManager.getFavData(viewer, path));
        assertEquals(R.drawable.un_fav, shadowOf(((android.widget.ImageView) viewer.findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId());

        shadowOf(viewer).clickMenuItem(R.id.menu_edit);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The chooser must carry read and write grants, and ClipData holding the same URI as the
        // wrapped intent, for the chosen editor to open the file.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, chooser.getFlags() & grants);
        assertEquals(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData(), chooser.getClipData().getItemAt(0).getUri());

        confirmDelete(viewer);
        assertFalse(new File(path).exists());
        // Deleting IMG_2 leaves the rest newest first: IMG_1 at noon, PIC_1 two minutes earlier,
        // IMG_3 three days earlier, and PIC_2 one minute before that.
        assertEquals(Arrays.asList("IMG_1.png", "PIC_1.png", "IMG_3.png", "PIC_2.png"), names(MainFullImageViewActivity.imagesData));
        // The viewer shows the same list object as LoadDataService, not a copy, so the delete
        // shows in both.
        assertSame(LoadDataService.images, MainFullImageViewActivity.imagesData);
        assertEquals(4, viewer.full_imageview_viewpager.getAdapter().getCount());
        // Today keeps IMG_1 and PIC_1, because the deleted photo was the only other one from
        // today.
        assertEquals(Arrays.asList("IMG_1.png", "PIC_1.png"), names(LoadDataService.photosDataHashMap.get("Today")));
        assertEquals(Arrays.asList("IMG_1.png", "IMG_3.png"), bucket("Camera"));

        // Back on the tabs: both rebuilt without the photo, and its old place opens the next one.
        PhotosAdapter before = PhotosFragmentMain.photosAdapter;
        viewer.finish();
        // Pausing and resuming MainActivity stands in for returning to it from the viewer.
        DeviceHost.started.pause().resume();
        DeviceHost.settle();
        assertNotSame(before, PhotosFragmentMain.photosAdapter);
        RecyclerView today = (RecyclerView) firstPhotoCell(main.findViewById(R.id.main_container)).getParent();
        // Today's grid now has two cells, so cell 1, where IMG_2 was, opens PIC_1.
        assertEquals(2, today.getChildCount());
        today.getChildAt(1).performClick();
        assertEquals("PIC_1", viewer(main).full_view_toolbar.getTitle().toString());
        main.findViewById(R.id.tab_albums).performClick();
        DeviceHost.settle();
        assertEquals(Arrays.asList("Camera", "(2 items)", "Pictures", "(2 items)"),
                DeviceHost.texts(main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.All_folder_recyclerview)));
    }

    @Test
    public void deleteInsideMomentTakesThePhotoOutOfViewerMomentAndAlbum() throws Exception {
        DeviceHost.boot();
        // Seven photos in DCIM/Trip, one minute apart before noon, all on the same day.
        for (int i = 1; i <= 7; i++) {
            DeviceHost.photo("DCIM/Trip", "TRIP_" + i + ".png", DeviceHost.noonToday() - i * 60000);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.settle();
        main.startService(new Intent(main, MomentDataService.class));
        DeviceHost.settle();
        String key = null;
        // Picks the moment key that starts with Trip/. If there are several, the last one met
        // wins.
        for (String k : LoadDataService.imagesDataHashMap.keySet()) {
            key = k.startsWith("Trip/") ? k : key;
        }
        ArrayList<ImagesData> moment = LoadDataService.imagesDataHashMap.get(key);
        // As AllMomentDataActivity hands a moment to its screen.
        new ParticularMomentDataActivity().setArrayListData(moment);
        // The count extra takes the same form as LoadDataService.count, which reads 7,0 before the
        // delete and 6,0 after it.
        Intent intent = new Intent(main, ParticularMomentDataActivity.class).putExtra("date", key).putExtra("count", "7,0");
        ActivityController<ParticularMomentDataActivity> screen = Robolectric.buildActivity(ParticularMomentDataActivity.class, intent).setup();
        DeviceHost.settle();
        List<String> left = names(moment);
        List<String> album = bucket("Trip");
        // The header opens the cover photo: 7 % (7 / 3) = 1.
        ((ListView) screen.get().findViewById(R.id.asymmetric_gridView)).getChildAt(0).performClick();
        MainFullImageViewActivity viewer = viewer(screen.get());
        assertEquals(key, Constants.date);
        // Index 1 is the cover photo the header opens, so that is the photo the delete removes.
        String gone = left.remove(1);
        assertEquals(gone.replace(".png", ""), viewer.full_view_toolbar.getTitle().toString());

        confirmDelete(viewer);
        album.remove(gone);
        assertEquals(left, names(MainFullImageViewActivity.imagesData));
        assertEquals(left, names(LoadDataService.imagesDataHashMap.get(key)));
        assertEquals("6,0", LoadDataService.count.get(key));
        assertEquals(album, bucket("Trip"));
        screen.pause().resume();
        // After the resume, the moment screen reads the shared flags and shows the lowered count.
        assertTrue(DeviceHost.texts(screen.get().findViewById(R.id.asymmetric_gridView)).contains("6 image"));
    }

    @Test
    public void cropWritesANewPngInTheSameFolderFirstInTheList() throws Exception {
        MainFullImageViewActivity viewer = openFromPhotosTab();
        assertTrue(viewer.full_view_toolbar.getMenu().findItem(R.id.menu_crop).isVisible());

        shadowOf(viewer).clickMenuItem(R.id.menu_crop);
        // The crop screen is built from the viewer's request, and its result is handed back as the
        // system would.
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Activity cropScreen = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop).setup().get();
        shadowOf(viewer).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        File cropped = new File(MainFullImageViewActivity.imagesData.get(0).getPath());
        assertEquals(DeviceHost.folder("DCIM/Camera"), cropped.getParentFile());
        assertTrue(cropped.getName().endsWith(".png"));
        // The crop keeps the source width of 16 pixels, because DeviceHost's photos are 16 by 12.
        assertEquals(16, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
        // Five seeded photos plus the crop gives 6, with the new file first.
        assertEquals(6, MainFullImageViewActivity.imagesData.size());
        assertEquals(6, viewer.full_imageview_viewpager.getAdapter().getCount());
        assertTrue(Constants.Crop);
    }

    @Test
    public void slideshowHasASlidePerItemWithItsTitleFromTheCurrentOne() throws Exception {
        MainFullImageViewActivity viewer = openFromPhotosTab();
        // Position 2 is PIC_1, so the slideshow starts there.
        viewer.full_imageview_viewpager.setCurrentItem(2);
        shadowOf(viewer).clickMenuItem(R.id.menu_slideshow);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        ImagesSlideshowActivity show = Robolectric.buildActivity(ImagesSlideshowActivity.class, intent).create().get();
        // Its cycle timer runs on real time; held still so the order can be read.
        show.slider.stopAutoCycle();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            titles.add(show.slider.getCurrentPosition() + ":" + show.slider.getCurrentSlider().getDescription());
            show.slider.moveNextPosition(false);
        }
        // Moving next wraps from position 4 to 0. Six reads show all five slides and then PIC_1
        // again.
        assertEquals(Arrays.asList("2:PIC_1", "3:IMG_3", "4:PIC_2", "0:IMG_1", "1:IMG_2", "2:PIC_1"), titles);
        show.slider.getCurrentSlider().getView().performClick();
        assertTrue(show.isFinishing());

        // Issue 20: restored after the process was killed, the list is gone and the screen closes.
        new ImagesSlideshowActivity().setData(null);
        assertTrue(Robolectric.buildActivity(ImagesSlideshowActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void videoShowsDetailsAndHidesPhotoOnlyActions() throws Exception {
        DeviceHost.startApp();
        File video = DeviceHost.video("DCIM/Camera", "VID_1.mp4", DeviceHost.noonToday());
        MainFullImageViewActivity viewer = openOnlyVideoOf("Camera");

        Menu menu = viewer.full_view_toolbar.getMenu();
        // None of these photo-only actions are offered for a video. Details is the one still
        // shown.
        for (int id : new int[]{R.id.menu_crop, R.id.menu_edit, R.id.menu_set_as, R.id.menu_print, R.id.menu_slideshow}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        assertTrue(menu.findItem(R.id.menu_info).isVisible());
        shadowOf(viewer).clickMenuItem(R.id.menu_info);
        // The size reads 8 Byte because DeviceHost writes the video as 8 bytes.
        assertEquals(Arrays.asList("Title", "VID_1", "Path", video.getPath(), "Type", "video/mp4", "Size", "8 Byte", "OK"),
                DeviceHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** Issue 20: a name without a dot has no type to show. */
    @Test
    public void detailsOfAPhotoNamedWithoutADot() throws Exception {
        DeviceHost.boot();
        File scan = DeviceHost.photo("Scans", "SCAN", DeviceHost.noonToday());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.settle();
        firstPhotoCell(main.findViewById(R.id.main_container)).performClick();
        MainFullImageViewActivity viewer = viewer(main);
        shadowOf(viewer).clickMenuItem(R.id.menu_info);
        List<String> texts = DeviceHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Skips the Title pair and reads from Path to the Size label. Type is empty for a name
        // without a dot.
        assertEquals(Arrays.asList("Path", scan.getPath(), "Type", "", "Size"), texts.subList(2, 7));
    }

    @Test
    public void deletingAVideoOfADayWithoutPhotosClosesTheViewer() throws Exception {
        DeviceHost.startApp();
        // Ten days back, this video is the only item on its day, so deleting it leaves the viewer
        // nothing to show.
        File video = DeviceHost.video("Movies", "VID_2.mp4", DeviceHost.noonToday() - 10 * DeviceHost.DAY);
        MainFullImageViewActivity viewer = openOnlyVideoOf("Movies");

        confirmDelete(viewer);
        assertFalse(video.exists());
        assertTrue(viewer.isFinishing());
    }
}
