/*
 * Starts the app on its prepared photos and checks that the Photos tab groups them under day
 * headers and that the Albums tab lists each folder with its photo count.
 */
package com.elnoto.photography.gallery.photo;

import android.view.View;

import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.services.LoadDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsPhotosByDayAndAlbumsWithCounts() throws Exception {
        MainActivity activity = DeviceHost.startApp();
        View photos = activity.findViewById(R.id.main_container);

        List<String> shown = DeviceHost.texts(photos);
        assertEquals("Today", shown.get(0));
        assertEquals(2, shown.size());
        // The second header is an older day, written as a capitalised three-letter month, a
        // two-digit day, a comma and a four-digit year, with no space after the comma.
        assertTrue(shown.get(1).matches("[A-Z][a-z]{2} \\d\\d,\\d{4}"));
        // The header texts double as keys of the shared per-day map, so the five photos split
        // three and two.
        assertEquals(3, LoadDataService.photosDataHashMap.get("Today").size());
        assertEquals(2, LoadDataService.photosDataHashMap.get(shown.get(1)).size());

        activity.findViewById(R.id.tab_albums).performClick();
        // Lets the tab switch finish before the album rows are read.
        DeviceHost.settle();
        assertEquals(Arrays.asList("Camera", "(3 items)", "Pictures", "(2 items)"),
                DeviceHost.texts(activity.findViewById(R.id.main_container)));
    }
}
