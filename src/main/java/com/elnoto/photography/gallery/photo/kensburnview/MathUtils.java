/*
 * Float helpers that compare rectangle shapes by rounding their width-to-height ratios to a set
 * number of decimals.
 */
package com.elnoto.photography.gallery.photo.kensburnview;

import android.graphics.RectF;

public final class MathUtils {

    protected static float truncate(float value, int precision) {
        float p = (float) Math.pow(10, precision);
        return Math.round(value * p) / p;
    }

    protected static boolean haveSameAspectRatio(RectF first, RectF second) {
        // Ratios 1.3333 and 1.34 round to 1.333 and 1.34, which differ by 0.007, so they match.
        return Math.abs(truncate(getRectRatio(first), 3) - truncate(getRectRatio(second), 3)) <= 0.01f;
    }

    protected static float getRectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

}
