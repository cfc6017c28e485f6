/*
 * Shows a list of images as a full-screen, auto-advancing slideshow with the daimajia
 * SliderLayout, starting at the index passed in the "position" extra. The images come from a
 * static list that setData must fill before onCreate, because init reads it right away; without it
 * the screen closes. Tapping any slide closes the screen with a fade, and onStop halts the
 * auto-cycling until the screen is shown again.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.util.ImagesData;

import java.io.File;
import java.util.ArrayList;

public class ImagesSlideshowActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener {

    public int count = 0;
    public SliderLayout slider;
    /**
     * Static, so a list handed to setData on any instance, even one never started, is seen by the
     * instance Android creates.
     */
    private static ArrayList<ImagesData> imagesData;
    private int position = 0;

    public void setData(ArrayList<ImagesData> images) {
        imagesData = images;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        FirebaseAnalytics.getInstance(this);
        init();
    }

    public void init() {
        position = getIntent().getIntExtra("position", 0);
        slider = findViewById(R.id.slider);
        // A screen restored after the process was killed finds no list; it closes instead.
        if (imagesData == null) {
            finish();
            return;
        }
        for (int i = 0; i < imagesData.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(ImagesSlideshowActivity.this);
            // Each slide is captioned with the image title, loaded from its file path, scaled with
            // Fit, and reports taps to onSliderClick.
            textSliderView.description(imagesData.get(i).getTitle()).image(new File(imagesData.get(i).getPath())).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(ImagesSlideshowActivity.this);
            textSliderView.bundle(new Bundle());
            // The title is also stored under "extra" in the slide's bundle.
            textSliderView.getBundle().putString("extra", imagesData.get(i).getTitle());
            slider.addSlider(textSliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // 3000 ms between automatic page changes.
        slider.setDuration(3000);
        slider.setCurrentPosition(position);
        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // count is reset before it is incremented, so it stays between 1 and the number of
                // Transformer values; the transformer reapplied is always Default.
                if (count >= SliderLayout.Transformer.values().length) {
                    count = 0;
                }
                count++;
                slider.setPresetTransformer(SliderLayout.Transformer.Default);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A tap on any slide closes the slideshow; overridePendingTransition after finish gives a
        // fade instead of the default exit animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        if (slider != null) {
            // slider is null only if onStop runs before init; stopping the cycle keeps pages from
            // advancing while the screen is hidden.
            slider.stopAutoCycle();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop halted the cycle; coming back to the screen starts it again.
        if (slider != null) {
            slider.startAutoCycle();
        }
    }
}
