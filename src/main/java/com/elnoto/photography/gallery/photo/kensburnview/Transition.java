package com.elnoto.photography.gallery.photo.kensburnview;

import android.graphics.RectF;
import android.view.animation.Interpolator;

/**
 * One Ken Burns move: the part of the drawable in view goes from the source rect to the destiny
 * rect over the duration, paced by the interpolator. Both rects are in drawable coordinates.
 */
public class Transition {
    private final RectF mSrcRect;
    private final RectF mDstRect;
    private final long mDuration;
    private final Interpolator mInterpolator;

    public Transition(RectF srcRect, RectF dstRect, long duration, Interpolator interpolator) {
        mSrcRect = new RectF(srcRect);
        mDstRect = new RectF(dstRect);
        mDuration = duration;
        mInterpolator = interpolator;
    }

    public RectF getSourceRect() {
        return new RectF(mSrcRect);
    }

    public RectF getDestinyRect() {
        return new RectF(mDstRect);
    }

    public long getDuration() {
        return mDuration;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    /**
     * The rect in view after elapsedTime ms: the source rect at 0 or before, the destiny rect at
     * the duration or after. Each edge moves along the interpolated fraction, so a rect between
     * two rects of one aspect ratio has that ratio and lies within any bounds holding both.
     */
    public RectF getInterpolatedRect(long elapsedTime) {
        float progress = mDuration <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) elapsedTime / mDuration));
        float fraction = mInterpolator != null ? mInterpolator.getInterpolation(progress) : progress;
        // The ends are returned as they are, free of rounding.
        if (fraction <= 0f) {
            return getSourceRect();
        }
        if (fraction >= 1f) {
            return getDestinyRect();
        }
        return new RectF(
                mSrcRect.left + fraction * (mDstRect.left - mSrcRect.left),
                mSrcRect.top + fraction * (mDstRect.top - mSrcRect.top),
                mSrcRect.right + fraction * (mDstRect.right - mSrcRect.right),
                mSrcRect.bottom + fraction * (mDstRect.bottom - mSrcRect.bottom));
    }
}
