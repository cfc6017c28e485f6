/*
 * Produces the next transition from a drawable's bounds and a viewport.
 */
package com.elnoto.photography.gallery.photo.kensburnview;

import android.graphics.RectF;

public interface TransitionGenerator {
    Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
