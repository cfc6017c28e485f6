/*
 * Robolectric tests for three behaviours: the network receiver hiding and showing the banner on an
 * open screen together with the interstitial throttle, the camera day groups after a copy and a
 * move, and when the rate dialog appears on return from Moments. network() fakes a connection
 * change through the ConnectivityManager shadow and a broadcast. paste() fills the static copy or
 * move list and flag in Utills, then taps the target album in ImageCopyPasteActivity.
 * leaveMoments() runs MainActivity's pause and resume around a visit to Moments. Each helper runs
 * the main looper so broadcasts, posted work and dialogs are done before the asserts.
 */
package com.elnoto.photography.gallery.photo;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elnoto.photography.gallery.photo.activity.AllMomentDataActivity;
import com.elnoto.photography.gallery.photo.activity.FavouriteActivity;
import com.elnoto.photography.gallery.photo.activity.ImageCopyPasteActivity;
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.activity.VideoDataActivity;
import com.elnoto.photography.gallery.photo.services.CameraDataService;
import com.elnoto.photography.gallery.photo.services.MomentDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;
import com.elnoto.photography.gallery.photo.util.MyApplication;
import com.elnoto.photography.gallery.photo.util.Utills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityCameraRateTest {

    /** Switches the connection as the device would and sends its broadcast through the app. */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) DeviceHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi NetworkInfo makes NetworkUtil report 1, and null makes it report 0
        // because there is no active network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        DeviceHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the caller reads the banner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverHidesAndShowsBannerAndInterstitialIsThrottled() throws Exception {
        MainActivity main = DeviceHost.startApp();
        main.findViewById(R.id.layout_fav).performClick();
        ActivityController<FavouriteActivity> favourites =
                Robolectric.buildActivity(FavouriteActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DeviceHost.settle();
        View banner = favourites.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Opening favourites stamps the interstitial time, so the saved value must be positive.
        long shown = LoginPreferenceManager.getMoreFragAdTime(main);
        assertTrue(shown > 0);

        network(false);
        assertEquals(View.GONE, banner.getVisibility());
        network(true);
        assertEquals(View.VISIBLE, banner.getVisibility());

        favourites.pause().stop().destroy();
        // After destroy the screen must no longer be in MyApplication.interNetConnectionList.
        assertFalse(MyApplication.interNetConnectionList.contains(favourites.get()));

        // Within 35 s of the last interstitial the next screen loads none.
        main.findViewById(R.id.layout_video).performClick();
        Robolectric.buildActivity(VideoDataActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The video screen opens at once, well inside the window, so the stored time must still
        // equal the one saved for favourites.
        assertEquals(shown, LoginPreferenceManager.getMoreFragAdTime(main));
    }

    /** Copies or moves one photo into an album through the copy/paste screen, as the viewer starts it. */
    private static void paste(boolean move, File photo, String album) {
        ImagesData data = new ImagesData();
        data.setPath(photo.getPath());
        ArrayList<ImagesData> list = new ArrayList<>(Collections.singletonList(data));
        if (move) {
            Utills.Array_MoveList = list;
            Utills.ISMove = true;
        } else {
            Utills.Array_CopyList = list;
            Utills.ISCopy = true;
        }
        ImageCopyPasteActivity screen = Robolectric.buildActivity(ImageCopyPasteActivity.class).setup().get();
        // Finds the target album's adapter position by name; a name that is not in the list runs
        // past its end and throws.
        int position = 0;
        while (!screen.buckets.get(position).getBucketName().equals(album)) {
            position++;
        }
        RecyclerView albums = screen.findViewById(R.id.All_folder_recyclerview);
        albums.findViewHolderForAdapterPosition(position).itemView.performClick();
        DeviceHost.settle();
        // The looper is moved one second ahead between two settles, so work the screen posts with
        // a delay of up to a second runs before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DeviceHost.settle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns the file names of one camera day, sorted so the check does not depend on the order
     * inside the group.
     */
    private static List<String> day(String key) {
        List<String> names = new ArrayList<>();
        for (ImagesData data : CameraDataService.cameraHashmap.get(key)) {
            names.add(new File(data.getPath()).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void cameraDaysKeepTwoToSixPhotosAfterCopyAndMove() throws Exception {
        DeviceHost.boot();
        long noon = DeviceHost.noonToday();
        File a1 = DeviceHost.photo("DCIM/Camera", "A1.png", noon);
        DeviceHost.photo("DCIM/Camera", "A2.png", noon - 60000);
        DeviceHost.photo("DCIM/Camera", "B1.png", noon - DeviceHost.DAY);
        File b2 = DeviceHost.photo("DCIM/Camera", "B2.png", noon - DeviceHost.DAY - 60000);
        // C1 is alone on its day and P lies outside DCIM/Camera, so neither should appear in the
        // camera groups; with two photos each, only today and yesterday qualify.
        DeviceHost.photo("DCIM/Camera", "C1.png", noon - 3 * DeviceHost.DAY);
        DeviceHost.photo("Pictures", "P.png", noon);
        Robolectric.buildActivity(MainActivity.class).setup();
        DeviceHost.settle();
        // The expected keys are built with the "MMM dd,yyyy" pattern in the US locale so they
        // match the map's keys as the asserts compare them.
        SimpleDateFormat days = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        String today = days.format(new Date(noon));
        String yesterday = days.format(new Date(noon - DeviceHost.DAY));

        // Copying A1 leaves it in the camera, so today still has two photos and the keys still run
        // today, then yesterday.
        paste(false, a1, "Pictures");
        assertEquals(Arrays.asList(today, yesterday), new ArrayList<>(CameraDataService.cameraHashmap.keySet()));
        assertEquals(Arrays.asList("A1.png", "A2.png"), day(today));
        assertEquals(Arrays.asList("B1.png", "B2.png"), day(yesterday));

        // B2 leaves the camera: its day keeps one photo and is dropped.
        paste(true, b2, "Pictures");
        assertEquals(Collections.singletonList(today), new ArrayList<>(CameraDataService.cameraHashmap.keySet()));
    }

    private static void leaveMoments(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        main.findViewById(R.id.layout_moment).performClick();
        ActivityController<AllMomentDataActivity> moments =
                Robolectric.buildActivity(AllMomentDataActivity.class, shadowOf(main).getNextStartedActivity());
        // Main is paused before Moments is set up, Moments is backed out and destroyed, then main
        // resumes; the rate dialog is checked at that resume.
        instrumentation.callActivityOnPause(main);
        moments.setup();
        DeviceHost.settle();
        moments.get().onBackPressed();
        moments.pause().stop().destroy();
        instrumentation.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateDialogOnReturnFromMomentsWhenDue() throws Exception {
        MainActivity main = DeviceHost.startApp();
        // Moments wait for MomentDataService, which the app starts only after a copy or move.
        main.startService(new Intent(main, MomentDataService.class));
        DeviceHost.settle();
        leaveMoments(main);
        // The first return shows the dialog, and the negative button closes it.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        ((AlertDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        leaveMoments(main);
        // The latest dialog is still the first one, so no new dialog was shown on this return.
        assertSame(first, ShadowDialog.getLatestDialog());

        // Backdating the saved time by 4 hours (4 × 60 × 60 × 1000 = 14,400,000 ms) makes the
        // dialog due again.
        LoginPreferenceManager.saveRateMeDialogTime(main, new Date().getTime() - 4 * 60 * 60 * 1000L);
        leaveMoments(main);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        LoginPreferenceManager.saveRateMeDialogTime(main, new Date().getTime() - 4 * 60 * 60 * 1000L);
        leaveMoments(main);
        // After the positive button, even a saved time 4 hours back brings no new dialog.
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
