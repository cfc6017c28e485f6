package com.elnoto.photography.gallery.photo.kensburnview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * Image view that slowly pans and zooms its picture: each frame shows the part of the drawable
 * that the current Transition gives for the time elapsed, scaled to fill the view through the
 * image matrix (ScaleType.MATRIX). When a transition ends the listener is told and the next one
 * starts from where the last one stopped; a new picture starts afresh. pause() holds the picture
 * where it is and resume() carries on from there.
 */
public class KenBurnsView extends AppCompatImageView {

    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);
    }

    private final Matrix mMatrix = new Matrix();
    private final RectF mViewportRect = new RectF();
    private final RectF mDrawableRect = new RectF();
    // The bounds the current transition was made for.
    private final RectF mTransitionViewportRect = new RectF();
    private final RectF mTransitionDrawableRect = new RectF();
    private final TransitionGenerator mTransitionGenerator = new RandomTransitionGenerator();
    private TransitionListener mTransitionListener;
    private Transition mCurrentTransition;
    private long mElapsedTime;
    private long mLastFrameTime;
    private boolean mPaused;

    public KenBurnsView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransitionListener(TransitionListener transitionListener) {
        mTransitionListener = transitionListener;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        // The time spent paused does not count towards the transition.
        mLastFrameTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture gets a transition of its own on the next frame.
        mCurrentTransition = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mViewportRect.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
            mDrawableRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            if (!mViewportRect.isEmpty()) {
                updateTransition();
            }
        }
        super.onDraw(canvas);
    }

    private void updateTransition() {
        long now = SystemClock.uptimeMillis();
        // A picture or view of another size needs rects of its own.
        if (mCurrentTransition == null || !mDrawableRect.equals(mTransitionDrawableRect)
                || !mViewportRect.equals(mTransitionViewportRect)) {
            startNextTransition(now);
        } else if (!mPaused) {
            mElapsedTime += now - mLastFrameTime;
        }
        mLastFrameTime = now;

        mMatrix.setRectToRect(mCurrentTransition.getInterpolatedRect(mElapsedTime), mViewportRect,
                Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);

        if (mPaused) {
            return;
        }
        if (mElapsedTime >= mCurrentTransition.getDuration()) {
            Transition ended = mCurrentTransition;
            if (mTransitionListener != null) {
                mTransitionListener.onTransitionEnd(ended);
            }
            // The listener may have set a new picture; otherwise the pan goes on from here.
            if (mCurrentTransition == ended) {
                startNextTransition(now);
            }
        }
        postInvalidateOnAnimation();
    }

    /**
     * Takes the next transition from the generator, starting it at the last destination when that
     * still lies in the picture with the view's aspect ratio.
     */
    private void startNextTransition(long now) {
        Transition next = mTransitionGenerator.generateNextTransition(new RectF(mDrawableRect),
                new RectF(mViewportRect));
        if (mCurrentTransition != null && fits(mCurrentTransition.getDestinyRect())) {
            next = new Transition(mCurrentTransition.getDestinyRect(), next.getDestinyRect(),
                    next.getDuration(), next.getInterpolator());
        }
        mCurrentTransition = next;
        mTransitionDrawableRect.set(mDrawableRect);
        mTransitionViewportRect.set(mViewportRect);
        mElapsedTime = 0;
        mLastFrameTime = now;
        if (mTransitionListener != null) {
            mTransitionListener.onTransitionStart(next);
        }
    }

    private boolean fits(RectF rect) {
        return mDrawableRect.contains(rect) && MathUtils.haveSameAspectRatio(rect, mViewportRect);
    }

    /**
     * Picks rects at random inside the drawable with the viewport's aspect ratio, each between
     * MIN_RECT_FACTOR and 1 of the largest such rect, for transitions of DEFAULT_DURATION ms.
     */
    static final class RandomTransitionGenerator implements TransitionGenerator {
        static final long DEFAULT_DURATION = 10000;
        static final float MIN_RECT_FACTOR = 0.6f;

        private final Random mRandom = new Random();
        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

        @Override
        public Transition generateNextTransition(RectF drawableBounds, RectF viewport) {
            return new Transition(randomRect(drawableBounds, viewport), randomRect(drawableBounds, viewport),
                    DEFAULT_DURATION, mInterpolator);
        }

        private RectF randomRect(RectF bounds, RectF viewport) {
            if (bounds.isEmpty() || viewport.isEmpty()) {
                return new RectF(bounds);
            }
            float ratio = MathUtils.getRectRatio(viewport);
            float maxWidth;
            float maxHeight;
            if (MathUtils.getRectRatio(bounds) > ratio) {
                maxHeight = bounds.height();
                maxWidth = maxHeight * ratio;
            } else {
                maxWidth = bounds.width();
                maxHeight = maxWidth / ratio;
            }
            float factor = MIN_RECT_FACTOR + mRandom.nextFloat() * (1f - MIN_RECT_FACTOR);
            float width = maxWidth * factor;
            float height = maxHeight * factor;
            float left = bounds.left + mRandom.nextFloat() * (bounds.width() - width);
            float top = bounds.top + mRandom.nextFloat() * (bounds.height() - height);
            RectF rect = new RectF(left, top, left + width, top + height);
            // Float rounding can leave an edge a hair outside the bounds; this trims it.
            rect.intersect(bounds);
            return rect;
        }
    }
}
