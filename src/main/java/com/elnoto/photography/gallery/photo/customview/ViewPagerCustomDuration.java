package com.elnoto.photography.gallery.photo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page scroll runs through a ScrollerCustomDuration. ViewPager keeps its scroller
 * in a private field, so the custom one is put there by reflection; if that fails the pager keeps
 * its own scroller and works as a plain ViewPager.
 */
public class ViewPagerCustomDuration extends ViewPager {
    private static final String TAG = "ViewPagerCustomDuration";

    public ViewPagerCustomDuration(Context context) {
        super(context);
        installScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    private void installScroller() {
        // ViewPager's own interpolator keeps the feel of the stock page scroll; a null
        // interpolator makes Scroller fall back to its default.
        Interpolator interpolator = null;
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            interpolator = (Interpolator) interpolatorField.get(null);
        } catch (Exception e) {
            Log.w(TAG, "ViewPager interpolator not readable", e);
        }
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new ScrollerCustomDuration(getContext(), interpolator));
        } catch (Exception e) {
            Log.w(TAG, "ViewPager scroller not replaced", e);
        }
    }
}
