package com.elnoto.photography.gallery.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.elnoto.photography.gallery.photo.activity.AllMomentDataActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.activity.ParticularMomentDataActivity;
import com.elnoto.photography.gallery.photo.activity.PlayImagesActivity;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.services.MomentDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.felipecsl.asymmetricgridview.library.widget.RowItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More → Moments: grouping, the list, one moment and its montage. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private static final long MIN = 60000, HOUR = 60 * MIN, NOON = DeviceHost.noonToday();
    private static final String TODAY = day(NOON), TOMORROW = day(NOON + 13 * HOUR), EARLIER = day(NOON - 3 * DeviceHost.DAY);

    private static String day(long time) {
        return new SimpleDateFormat("MMM dd,yyyy", Locale.US).format(time);
    }

    /**
     * Camera: seven photos minutes apart at noon (A0 newest) and six 13 hours later, past midnight
     * (B); Pictures: seven minutes apart three days ago (C) and two four hours later that day (D).
     * Then MainActivity, not yet settled.
     */
    private static MainActivity start() throws Exception {
        DeviceHost.boot();
        MomentDataService.isMomentComplate = false;
        for (int i = 0; i < 7; i++) {
            DeviceHost.photo("DCIM/Camera", "A" + i + ".png", NOON - i * MIN);
            DeviceHost.photo("Pictures", "C" + i + ".png", NOON - 3 * DeviceHost.DAY - i * MIN);
        }
        for (int i = 0; i < 6; i++) {
            DeviceHost.photo("DCIM/Camera", "B" + i + ".png", NOON + 13 * HOUR - i * MIN);
        }
        for (int i = 0; i < 2; i++) {
            DeviceHost.photo("Pictures", "D" + i + ".png", NOON - 3 * DeviceHost.DAY + 4 * HOUR - i * MIN);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Each moment's photo titles, in the map's order. */
    private static Map<String, String> moments() {
        Map<String, String> titles = new LinkedHashMap<>();
        for (Map.Entry<String, ArrayList<ImagesData>> moment : LoadDataService.imagesDataHashMap.entrySet()) {
            StringBuilder names = new StringBuilder();
            for (ImagesData photo : moment.getValue()) {
                names.append(photo.getTitle()).append(' ');
            }
            titles.put(moment.getKey(), names.toString().trim());
        }
        return titles;
    }

    /** More → Moments, with every row laid out. */
    private static RecyclerView openList(MainActivity main) {
        main.findViewById(R.id.tab_more).performClick();
        main.findViewById(R.id.layout_moment).performClick();
        AllMomentDataActivity list = Robolectric.buildActivity(AllMomentDataActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DeviceHost.settle();
        return tall(list.findViewById(R.id.recyclerview_moment_data));
    }

    /** Lays a list out 5000 px high, so that all its rows are there. */
    private static <T extends View> T tall(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), 5000);
        return list;
    }

    /** Taps the list's row titled title and opens the moment it starts. */
    private static ParticularMomentDataActivity openMoment(RecyclerView rows, String title) {
        tall(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (DeviceHost.texts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf((AllMomentDataActivity) rows.getContext()).getNextStartedActivity();
        ParticularMomentDataActivity moment = Robolectric.buildActivity(ParticularMomentDataActivity.class, intent).setup().get();
        DeviceHost.settle();
        return moment;
    }

    @Test
    public void groupsEachFolderIntoMomentsAndAGapStartsANewOne() throws Exception {
        start();
        // Birthday: six photos two days ago, and three 24 h 20 min before the newest of them,
        // whose group of their own is too small for a moment.
        long party = NOON - 2 * DeviceHost.DAY, cake = party - DeviceHost.DAY - 20 * MIN;
        for (int i = 0; i < 6; i++) {
            DeviceHost.photo("Birthday", "Bday_" + i + ".png", party - i * MIN);
        }
        for (int i = 0; i < 3; i++) {
            DeviceHost.photo("Birthday", "Cake_" + i + ".png", cake - i * MIN);
        }
        DeviceHost.settle();

        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("abc0", "");
        expected.put("Camera/" + TOMORROW, "B5 B4 B3 B2 B1 B0");
        expected.put("Camera/" + TODAY, "A6 A5 A4 A3 A2 A1 A0");
        expected.put("Birthday/" + day(party), "Bday_5 Bday_4 Bday_3 Bday_2 Bday_1 Bday_0");
        expected.put("Pictures/" + EARLIER, "C6 C5 C4 C3 C2 C1 C0 D1 D0");
        assertEquals(expected, moments());
        assertEquals(Arrays.asList("6,0", "7,0", "6,0", "9,0"), new ArrayList<>(LoadDataService.count.values()));

        // A copy or move starts the running service again: the moments are built afresh.
        ServiceController<MomentDataService> service = Robolectric.buildService(MomentDataService.class).create();
        service.startCommand(0, 1);
        DeviceHost.settle();
        service.startCommand(0, 2);
        DeviceHost.settle();
        assertEquals(expected, moments());
    }

    @Test
    public void listOpenedDuringTheScanShowsEachMomentWithItsCount() throws Exception {
        // Opened before the scan and the grouping have run, the list waits for them.
        RecyclerView rows = openList(start());

        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(DeviceHost.texts(rows.getChildAt(i)));
        }
        assertEquals(Arrays.asList(Arrays.<String>asList(),
                Arrays.asList(TOMORROW, "( 6 images)", ""),
                Arrays.asList(TODAY, "( 7 images)", ""),
                Arrays.asList(EARLIER, "( 9 images)", "")), shown);
        // The interstitial shown here starts the More screens' 35 s pause.
        Context app = DeviceHost.app();
        assertTrue(LoginPreferenceManager.getMoreFragAdTime(app) > 0);
        assertEquals(0, LoginPreferenceManager.getLastInterestAdTime(app));
    }

    @Test
    public void momentScreenShowsItsPhotosAndOpensTheViewerAndTheMontage() throws Exception {
        MainActivity main = start();
        // A title given to the earlier moment; it is stored as "title" or "title,place".
        DeviceHost.app().getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE).edit()
                .putString("Pictures/" + EARLIER, "Trip,Beach").commit();
        RecyclerView rows = openList(main);

        ParticularMomentDataActivity moment = openMoment(rows, TODAY);
        ViewGroup grid = tall((ViewGroup) moment.findViewById(R.id.asymmetric_gridView));
        assertEquals(Arrays.asList(TODAY, "7 image", ""), DeviceHost.texts(grid.getChildAt(0)));
        assertEquals(TODAY, moment.getSupportActionBar().getTitle());
        List<View> photos = new ArrayList<>();
        collect(grid, photos);
        assertEquals(7, photos.size());

        // The grid may reorder its cells; the viewer opens at the tapped photo.
        View cell = (View) photos.get(2).getParent();
        cell.performClick();
        Intent viewer = shadowOf(moment).getNextStartedActivity();
        assertEquals(MainFullImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertSame(((RowItem<?>) cell.getTag()).getItem(),
                ParticularMomentDataActivity.imagesData.get(viewer.getIntExtra("position", -1)));
        assertEquals("Camera/" + TODAY, Constants.date);

        moment.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(moment).getNextStartedActivity();
        assertEquals(PlayImagesActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Camera/" + TODAY, play.getStringExtra("date"));

        ParticularMomentDataActivity titled = openMoment(rows, "Trip");
        assertTrue(DeviceHost.texts(((ViewGroup) titled.findViewById(R.id.asymmetric_gridView)).getChildAt(0))
                .contains("Beach on " + EARLIER));
    }

    private static void collect(View view, List<View> photos) {
        if (view.getId() == R.id.imag_momnt) {
            photos.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), photos);
            }
        }
    }

    @Test
    public void montageOfTwoPhotosOpensAndPlaysInFiveTiles() throws Exception {
        ParticularMomentDataActivity moment = openMoment(openList(start()), TODAY);
        // Deleting five of its photos in the viewer leaves the moment with two.
        ParticularMomentDataActivity.imagesData.subList(2, 7).clear();
        moment.findViewById(R.id.btn_play).performClick();
        PlayImagesActivity play = Robolectric.buildActivity(PlayImagesActivity.class,
                shadowOf(moment).getNextStartedActivity()).setup().get();
        loaded(play);

        // The opening (grown cover, captions, fade) has run; the tiles show the photos.
        assertNotNull(((ImageView) play.findViewById(R.id.expandanimation)).getDrawable());
        assertEquals(TODAY, play.txt_date.getText().toString());
        assertEquals("2 image ", play.txt_no_photos.getText().toString());
        assertEquals(View.GONE, play.findViewById(R.id.layout_top).getVisibility());
        for (int tile = 0; tile < 5; tile++) {
            assertNotNull(play.kenBurnsView[tile].getDrawable());
            assertNotNull(play.kenBurnsView1[tile].getDrawable());
        }

        // Past the opening each tile's front layer pans (a still step holds both layers cropped),
        // and each finished step brings the next photo. Frames are drawn here, as the device's
        // display would, once Glide has handed over the photos it loads on its own threads.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        Drawable[] shown = new Drawable[5];
        Matrix[] matrix = new Matrix[5];
        int[] moved = new int[5], changed = new int[5], still = new int[5];
        for (int frame = 0; frame < 240; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            loaded(play);
            play.getWindow().getDecorView().draw(canvas);
            for (int tile = 0; tile < 5; tile++) {
                // kenBurnsView1 lies on top; the cross-fade decides which layer is seen.
                ImageView front = play.kenBurnsView1[tile].getAlpha() > 0.5f ? play.kenBurnsView1[tile] : play.kenBurnsView[tile];
                Matrix now = new Matrix(front.getImageMatrix());
                if (frame > 0 && front.getDrawable() != shown[tile]) {
                    changed[tile]++;
                } else if (frame > 0 && !now.equals(matrix[tile])) {
                    moved[tile]++;
                }
                // A front layer standing still in pan mode for ten frames has stopped (here the
                // looper runs each 4 s fade, and the 1.5 s resume in it, within one frame).
                still[tile] = front.getScaleType() == ImageView.ScaleType.MATRIX && now.equals(matrix[tile]) ? still[tile] + 1 : 0;
                assertTrue("tile " + tile + " stopped panning at frame " + frame, still[tile] < 10);
                shown[tile] = front.getDrawable();
                matrix[tile] = now;
            }
        }
        for (int tile = 0; tile < 5; tile++) {
            assertTrue("tile " + tile + " pans", moved[tile] >= 60);
            assertTrue("tile " + tile + " changes photo", changed[tile] >= 1);
        }
    }

    /** Waits (real time) for Glide's loads into the tiles and lets the main looper take them in. */
    private static void loaded(PlayImagesActivity play) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (int tile = 0; tile < 5; tile++) {
                for (ImageView layer : new ImageView[]{play.kenBurnsView[tile], play.kenBurnsView1[tile]}) {
                    Request request = new DrawableImageViewTarget(layer).getRequest();
                    busy |= request != null && request.isRunning();
                }
            }
            assertTrue("Glide loads still running", System.currentTimeMillis() < end);
            if (busy) {
                Thread.sleep(5);
            }
        }
    }
}
