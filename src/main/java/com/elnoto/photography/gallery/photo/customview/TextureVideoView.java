package com.elnoto.photography.gallery.photo.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * TextureView that plays one video at a time with its own MediaPlayer. The player exists from
 * construction until the view leaves its window, so getMediaplayer() is never null while the view
 * is shown, even before any data source is set. A data source is prepared once the view's surface
 * is available; the video is then scaled to fill the view as the ScaleType says.
 */
public class TextureVideoView extends TextureView {
    private static final String TAG = "TextureVideoView";

    /**
     * Each fills the view and crops the overflow: CENTER_CROP keeps the centre, TOP the top edge
     * and BOTTOM the bottom edge of the video in view.
     */
    public enum ScaleType {
        CENTER_CROP, TOP, BOTTOM
    }

    public interface MediaPlayerListener {
        void onVideoPrepared();

        void onVideoEnd();
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    private MediaPlayerListener mListener;
    private boolean mSourceSet;
    private boolean mPreparing;
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;

    public TextureVideoView(Context context) {
        super(context);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initPlayer();
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (mPrepared || mPreparing) {
                    attachSurface();
                } else {
                    prepareIfReady();
                }
                updateTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                attachSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    private void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPreparing = false;
                mPrepared = true;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                updateTransform();
                if (mListener != null) {
                    mListener.onVideoPrepared();
                }
                if (mPlayWhenPrepared) {
                    play();
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                updateTransform();
            }
        });
        // Callers may put their own completion listener on getMediaplayer(), which replaces this.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onVideoEnd();
                }
            }
        });
        // Returning false lets the player report the failure as a completion, so whoever waits
        // for the end of the video moves on.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "MediaPlayer error " + what + ", " + extra);
                mPreparing = false;
                mPrepared = false;
                return false;
            }
        });
    }

    public MediaPlayer getMediaplayer() {
        return mMediaPlayer;
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        updateTransform();
    }

    /**
     * Replaces any current video with the file at path; preparation starts at once if the surface
     * is ready, otherwise as soon as it is.
     */
    public void setDataSource(String path) {
        if (mMediaPlayer == null) {
            return;
        }
        mSourceSet = false;
        mPreparing = false;
        mPrepared = false;
        mPlayWhenPrepared = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mSourceSet = true;
            prepareIfReady();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "Cannot open " + path, e);
        }
    }

    /**
     * Starts playback now if the video is prepared, otherwise as soon as it is.
     */
    public void play() {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mPlayWhenPrepared = true;
            return;
        }
        mPlayWhenPrepared = false;
        try {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot start playback", e);
        }
    }

    /**
     * Stops playback and drops the data source; the player stays usable for a new one.
     */
    public void stop() {
        mSourceSet = false;
        mPreparing = false;
        mPrepared = false;
        mPlayWhenPrepared = false;
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.reset();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot stop playback", e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mMediaPlayer == null) {
            initPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void prepareIfReady() {
        if (!mSourceSet || mPreparing || mPrepared || mSurface == null || mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
            mPreparing = true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot prepare video", e);
        }
    }

    private void attachSurface() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.setSurface(mSurface);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot set surface", e);
        }
    }

    /**
     * The texture stretches the video to the view; this scales it back to the video's own aspect
     * ratio, large enough to cover the view, about the edge the ScaleType keeps.
     */
    private void updateTransform() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.max(viewWidth / mVideoWidth, viewHeight / mVideoHeight);
        float scaleX = mVideoWidth * scale / viewWidth;
        float scaleY = mVideoHeight * scale / viewHeight;
        float pivotY;
        if (mScaleType == ScaleType.TOP) {
            pivotY = 0f;
        } else if (mScaleType == ScaleType.BOTTOM) {
            pivotY = viewHeight;
        } else {
            pivotY = viewHeight / 2f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, pivotY);
        setTransform(matrix);
    }
}
