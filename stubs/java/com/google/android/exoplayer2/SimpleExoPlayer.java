// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that keeps its state but decodes nothing. Preparing a media source moves it to
 * buffering at once and to ready on a later turn of the creating thread's looper, as a real
 * player would once its first data arrived; listeners hear of both. While ready and set to play,
 * the position moves on with the clock; a clip of known length then ends (STATE_ENDED) when its
 * time has passed. Listeners are called on the thread that created the player.
 */
public class SimpleExoPlayer implements Player {

    /** Video size and first-frame events. No video is decoded here, so they are never sent. */
    public interface VideoListener {

        default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        default void onRenderedFirstFrame() {
        }
    }

    /** Builds a player. */
    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(mContext);
        }
    }

    private final Context mContext;
    private final Handler mHandler;
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> mVideoListeners = new CopyOnWriteArrayList<>();

    private MediaSource mMediaSource;
    private int mPlaybackState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mPositionMs;
    /** The clock's time when the position last started moving, or -1 while it stands still. */
    private long mPlayingSinceMs = -1;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPositionMs = getDuration();
            mPlayingSinceMs = -1;
            setPlaybackState(STATE_ENDED);
        }
    };
    private float mVolume = 1f;
    private TextureView mTextureView;
    private SeekParameters mSeekParameters;
    private boolean mReleased;

    SimpleExoPlayer(Context context) {
        mContext = context;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null && !mReleased) {
            mListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        if (listener != null && !mReleased) {
            mVideoListeners.addIfAbsent(listener);
        }
    }

    public void removeVideoListener(VideoListener listener) {
        mVideoListeners.remove(listener);
    }

    public void setVideoTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    /** Volume from 0 (muted) to 1. */
    public void setVolume(float volume) {
        mVolume = Math.max(0f, Math.min(1f, volume));
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        mSeekParameters = seekParameters;
    }

    /**
     * Sets the media to play. If the player is already prepared, it prepares the new media at
     * once; otherwise {@link #prepare()} does.
     */
    public void setMediaSource(MediaSource mediaSource, boolean resetPosition) {
        if (mReleased) {
            return;
        }
        mMediaSource = mediaSource;
        if (resetPosition) {
            mPositionMs = 0;
            mPlayingSinceMs = -1;
        }
        if (mPlaybackState != STATE_IDLE) {
            startPreparing();
        }
    }

    /** Prepares the media set with {@link #setMediaSource}; does nothing unless idle. */
    public void prepare() {
        if (!mReleased && mPlaybackState == STATE_IDLE) {
            startPreparing();
        }
    }

    /** Sets the media and prepares it from position 0 (the older API). */
    public void prepare(MediaSource mediaSource) {
        if (mReleased) {
            return;
        }
        mMediaSource = mediaSource;
        mPositionMs = 0;
        mPlayingSinceMs = -1;
        startPreparing();
    }

    private void startPreparing() {
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaSource == null) {
            return;
        }
        setPlaybackState(STATE_BUFFERING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mPlaybackState == STATE_BUFFERING) {
                    setPlaybackState(STATE_READY);
                }
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return mPlaybackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mReleased || mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        updatePlaying();
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mPlaybackState);
        }
    }

    /**
     * Starts or stops the position's moving as the player starts or stops playing; a clip of
     * known length is set to end when its remaining time has passed.
     */
    private void updatePlaying() {
        mPositionMs = getCurrentPosition();
        mPlayingSinceMs = -1;
        mHandler.removeCallbacks(mEnd);
        if (mPlaybackState == STATE_READY && mPlayWhenReady) {
            mPlayingSinceMs = SystemClock.uptimeMillis();
            if (getDuration() != C.TIME_UNSET) {
                mHandler.postDelayed(mEnd, getDuration() - mPositionMs);
            }
        }
    }

    /** Moves the position, kept between 0 and the duration when that is known. */
    @Override
    public void seekTo(long positionMs) {
        if (mReleased) {
            return;
        }
        long position = Math.max(0, positionMs);
        long duration = getDuration();
        if (duration != C.TIME_UNSET) {
            position = Math.min(position, duration);
        }
        mPositionMs = position;
        if (mPlayingSinceMs != -1) {
            mPlayingSinceMs = -1;
            updatePlaying();
        }
    }

    /**
     * Known only for a clipping source with a set end: the clip's length. Otherwise
     * {@link C#TIME_UNSET}.
     */
    @Override
    public long getDuration() {
        if (mMediaSource instanceof ClippingMediaSource) {
            ClippingMediaSource clip = (ClippingMediaSource) mMediaSource;
            if (clip.getEndPositionUs() != C.TIME_END_OF_SOURCE) {
                return Math.max(0, clip.getEndPositionUs() - clip.getStartPositionUs()) / 1000;
            }
        }
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayingSinceMs == -1) {
            return mPositionMs;
        }
        long position = mPositionMs + SystemClock.uptimeMillis() - mPlayingSinceMs;
        return getDuration() == C.TIME_UNSET ? position : Math.min(position, getDuration());
    }

    /** Stops loading and goes back to idle; the media stays set and can be prepared again. */
    @Override
    public void stop() {
        if (mReleased) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        setPlaybackState(STATE_IDLE);
    }

    /** Frees the player; it ignores every later call, and its listeners are dropped. */
    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        mPlaybackState = STATE_IDLE;
        mListeners.clear();
        mVideoListeners.clear();
        mTextureView = null;
        mMediaSource = null;
    }

    private void setPlaybackState(int state) {
        if (mPlaybackState == state) {
            return;
        }
        mPlaybackState = state;
        updatePlaying();
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
            listener.onPlaybackStateChanged(state);
        }
    }
}
