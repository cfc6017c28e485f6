/*
 * Scroller subclass that scales startScroll durations by a factor set through
 * setScrollDurationFactor, leaving the rest of the scrolling to Scroller.
 */
package com.elnoto.photography.gallery.photo.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {
    /**
     * The default of 1.0 keeps Scroller's own durations until a factor is set.
     */
    private double mScrollFactor = 1.0;

    public ScrollerCustomDuration(Context context) {
        super(context);
    }

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint({"NewApi"})
    public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.mScrollFactor = scrollFactor;
    }

    // Scales the requested duration by the configured factor
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated toward zero: a 250 ms scroll with factor 2.5 runs 625 ms, and
        // factor 0.5 turns 101 ms into 50.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
