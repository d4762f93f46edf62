/*
 * Turns raw touch events from onTouchEvent into single-tap, double-tap and long-press callbacks
 * for a video view. Each down posts a single-tap confirmation to a Handler with a 300 ms delay. An
 * up that follows the previous up by 40 to 300 ms, inside the double-tap slop, cancels that
 * confirmation and counts as a double tap. A double tap on a zoomed view animates it back to scale
 * 1 and tells the scale listeners; otherwise it goes to the double-tap callback. The gesture and
 * scale listeners call the public remove methods and setLastFlingAnimation so that pans, pinches
 * and flings clear pending taps.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

import java.util.HashSet;
import java.util.Set;

public class VideoDoubleTapListener {
    private static final int DOUBLE_TAP_TIMEOUT = 300;
    private static final int MIN_DOUBLE_TAP_DURATION = 40;

    private Runnable mSingleTapConfirmedRunnable;
    /**
     * Squared, so isDoubleTap can compare squared distances without a square root; a slop of 24 px
     * gives 576.
     */
    private int mDoubleTapSlopSquare;
    private View.OnTouchListener mOnSingleTapConfirmedListener;
    /**
     * Copy of the most recent up, used as the first tap when the next up arrives.
     */
    private MotionEvent mFirstTapUpEvent;
    /**
     * Copy of the most recent down; the single-tap callback receives it.
     */
    private MotionEvent mTapDownEvent;
    private View mVideo;
    private Handler mHandler;
    private OnLongPressedListener mOnLongPressedListener;
    private OnDoubleTapListener mOnDoubleTapListener;
    private Set<OnScaleChangedListener> mOnScaledChangedListenerSet;
    /**
     * Fling animation set by VideoGestureListener, so a double tap can cancel it.
     */
    private Animator mLastFlingAnimation;

    public interface OnDoubleTapListener {
        public void onDoubleTap();
    }

    public interface OnLongPressedListener {
        public void onLongPressed(View view, MotionEvent event);
    }

    public VideoDoubleTapListener(View video) {
        init(video, null);
    }

    public VideoDoubleTapListener(View video, OnScaleChangedListener onScaleChangedListener) {
        init(video, onScaleChangedListener);
    }

    private void init(View video, OnScaleChangedListener onScaleChangedListener) {
        mVideo = video;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(video.getContext());
        mDoubleTapSlopSquare = viewConfiguration.getScaledDoubleTapSlop() *
                viewConfiguration.getScaledDoubleTapSlop();
        // A Handler built with no arguments binds to the calling thread's Looper, so construction
        // must happen on a thread that has one, such as the UI thread.
        mHandler = new Handler();
        // One runnable instance is kept so that removeCallbacks can find the one already posted.
        mSingleTapConfirmedRunnable = this::onSingleTapConfirmed;
        mOnScaledChangedListenerSet = new HashSet<>();
        if (onScaleChangedListener != null) {
            addOnScaleChangedListener(onScaleChangedListener);
        }
    }

    public void setOnSingleTapConfirmedListener(View.OnTouchListener onSingleTapConfirmedListener) {
        mOnSingleTapConfirmedListener = onSingleTapConfirmedListener;
    }

    public void setOnLongPressedListener(OnLongPressedListener onLongPressedListener) {
        mOnLongPressedListener = onLongPressedListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        mOnDoubleTapListener = onDoubleTapListener;
    }

    public void addOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        mOnScaledChangedListenerSet.add(onScaleChangedListener);
    }

    public void onTouchEvent(MotionEvent event) {
        // Moves and all other actions are ignored here; long presses arrive through onLongPressed
        // instead.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTapUpEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTapDownEvent(event);
        }
    }

    private void onTapUpEvent(MotionEvent event) {
        // Without a saved earlier up, this up can only become the first tap of a later pair.
        if (mFirstTapUpEvent != null && isDoubleTap(event)) {
            removeSingleTapConfirmedRunnable();
            onDoubleTapped();
        }
        // Every up replaces the saved one, even after a double tap. It is copied with obtain
        // because the framework reuses the event object passed in.
        removeSavedTapUpEvent();
        mFirstTapUpEvent = MotionEvent.obtain(event);
    }

    private void onTapDownEvent(MotionEvent event) {
        // Each down restarts the 300 ms timer, so a quick second tap cancels the first
        // confirmation before it fires.
        removeSingleTapConfirmedRunnable();
        mHandler.postDelayed(mSingleTapConfirmedRunnable, DOUBLE_TAP_TIMEOUT);
        removeSavedTapDownEvent();
        mTapDownEvent = MotionEvent.obtain(event);
    }

    private boolean isDoubleTap(MotionEvent event) {
        // Compares up-to-up times. With ups at 1000 and 1200 ms the delta is 200, inside 40 to
        // 300; offsets of 10 and 10 px give 200, which is below 576, so it is a double tap.
        long timeDelta = event.getEventTime() - mFirstTapUpEvent.getEventTime();
        if (timeDelta <= DOUBLE_TAP_TIMEOUT && timeDelta >= MIN_DOUBLE_TAP_DURATION) {
            // Coordinates are truncated to int before they are subtracted.
            int deltaX = (int) mFirstTapUpEvent.getX() - (int) event.getX();
            int deltaY = (int) mFirstTapUpEvent.getY() - (int) event.getY();
            return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
        }
        return false;
    }

    public void setLastFlingAnimation(Animator animation) {
        mLastFlingAnimation = animation;
    }

    public void removeSavedTapUpEvent() {
        if (mFirstTapUpEvent != null) {
            mFirstTapUpEvent.recycle();
            mFirstTapUpEvent = null;
        }
    }

    public void removeSingleTapConfirmedRunnable() {
        mHandler.removeCallbacks(mSingleTapConfirmedRunnable);
    }

    private void removeSavedTapDownEvent() {
        if (mTapDownEvent != null) {
            mTapDownEvent.recycle();
            mTapDownEvent = null;
        }
    }

    private void onDoubleTapped() {
        // Only the X scale is checked; VideoScaleListener always sets X and Y to the same factor.
        if (mVideo.getScaleX() > 1.0f) {
            // Stops a running fling so that it does not keep moving the view during the snap-back.
            if (mLastFlingAnimation != null && mLastFlingAnimation.isRunning()) {
                mLastFlingAnimation.cancel();
            }
            MultiAnimationProgressListener startAnimationListener;
            // Expects two animations from startSnapBackAnimation; the synchronized scale notice is
            // sent only after both have ended.
            startAnimationListener = new MultiAnimationProgressListener() {
                @Override
                public void onAnimationCompleted() {
                    for (OnScaleChangedListener onScaleChangedListener: mOnScaledChangedListenerSet) {
                        onScaleChangedListener.onSynchronizedScaleChanged(1.0f);
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 2;
                }
            };
            VideoGestureUtil.startSnapBackAnimation(mVideo, 1.0f, startAnimationListener);
            // Listeners get onScaleChanged(1.0) at once, before the animation finishes; the
            // synchronized notice comes later.
            for (OnScaleChangedListener onScaleChangedListener: mOnScaledChangedListenerSet) {
                onScaleChangedListener.onScaleChanged(1.0f);
            }
        } else if (mOnDoubleTapListener != null) {
            mOnDoubleTapListener.onDoubleTap();
        }
    }

    /**
     * VideoGestureListener calls this from its long-press callback.
     */
    protected void onLongPressed(View view, MotionEvent e) {
        if (mOnLongPressedListener != null) {
            mOnLongPressedListener.onLongPressed(view, e);
        }
    }

    /**
     * Runs on the Handler 300 ms after the last down unless a later down, double tap, scroll or
     * pinch removed it.
     */
    private void onSingleTapConfirmed() {
        if (mOnSingleTapConfirmedListener != null) {
            mOnSingleTapConfirmedListener.onTouch(mVideo, mTapDownEvent);
        }
    }
}
