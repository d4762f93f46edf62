/*
 * Zooms a video view from ScaleGestureDetector pinches and keeps one factor for both axes in
 * mScaleFactor. Each step multiplies the factor by the detector's value, applies it, and moves the
 * view so it stays within the container or centered in it. When the pinch ends, a factor below 1.1
 * snaps back to 1 and one above 5 snaps to 5. It also implements OnScaleChangedListener so other
 * components can push a factor, and it reports its own changes to an optional listener.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

public class VideoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
        implements OnScaleChangedListener {

    private View mVideo;
    private View mContainer;
    private float mScaleFactor;
    private VideoDoubleTapListener mVideoDoubleTapListener;
    private OnScaleChangedListener mOnScaleChangedListener;

    public VideoScaleListener(View video, View container, VideoDoubleTapListener onDoubleTapListener) {
        init(video, container, onDoubleTapListener, null);
    }

    public VideoScaleListener(View video, View container, VideoDoubleTapListener onDoubleTapListener,
                              OnScaleChangedListener onScaleChangedListener) {
        init(video, container, onDoubleTapListener, onScaleChangedListener);
    }

    private void init(View video, View container, VideoDoubleTapListener videoDoubleTapListener,
                      OnScaleChangedListener onScaleChangedListener) {
        mVideo = video;
        mScaleFactor = 1.0f;
        mContainer = container;
        mVideoDoubleTapListener = videoDoubleTapListener;
        mOnScaleChangedListener = onScaleChangedListener;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    @Override
    public void onScaleChanged(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    @Override
    public void onSynchronizedScaleChanged(float scaleFactor) {
        onScaleChanged(scaleFactor);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mScaleFactor = mVideo.getScaleX(); // in case the scale changes from another listener
        // A pinch must not also end as a single or double tap.
        mVideoDoubleTapListener.removeSavedTapUpEvent();
        mVideoDoubleTapListener.removeSingleTapConfirmedRunnable();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is cumulative: 2.0 times a step of 1.1 gives 2.2.
        mScaleFactor *= detector.getScaleFactor();
        mVideo.setScaleX(mScaleFactor);
        mVideo.setScaleY(mScaleFactor);
        mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
        mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
        if (mScaleFactor > 1.0f) { //if scaled up, make sure frame is within bounds
            if (VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth()) {
                // A distance of 0 asks getNewX to place the view again at the new scale without
                // panning it.
                mVideo.setX(VideoGestureUtil.getNewX(mVideo, mContainer, 0));
            } else if (mVideo.getLeft() == 0) { // snap to center if left bound is met
                // If getScaledWidth is 150 for a 100 px wide view at scale 1.5, newX is 25 and X
                // becomes 25 / 1.5, about 16.7.
                float newX = (VideoGestureUtil.getScaledWidth(mVideo) - mVideo.getWidth()) / 2.0f;
                mVideo.setX(newX / mVideo.getScaleX());
            }
            if (VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight()) {
                mVideo.setY(VideoGestureUtil.getNewY(mVideo, mContainer, 0));
            } else if (mVideo.getTop() == 0) {
                float newY = (VideoGestureUtil.getScaledHeight(mVideo) - mVideo.getHeight()) / 2.0f;
                mVideo.setY(newY / mVideo.getScaleY());
            }
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        MultiAnimationProgressListener startAnimProgressListener;
        // The count of 2 matches startSnapBackAnimation; mScaleFactor is read when the animations
        // end, not when the listener is built.
        startAnimProgressListener = new MultiAnimationProgressListener() {
            @Override
            public void onAnimationCompleted() {
                if (mOnScaleChangedListener != null) {
                    mOnScaleChangedListener.onSynchronizedScaleChanged(mScaleFactor);
                }
            }

            @Override
            public int getNumAnimations() {
                return 2;
            }
        };
        // 1.05 snaps to 1.0 and 6.0 snaps to 5.0; a factor such as 3.0 is kept and starts no
        // animation.
        if (mScaleFactor < 1.1f) { //scale back to min if below threshold
            VideoGestureUtil.startSnapBackAnimation(mVideo, 1.0f, startAnimProgressListener);
            mScaleFactor = 1.0f;
        } else if (mScaleFactor > 5.0f) {
            VideoGestureUtil.startSnapBackAnimation(mVideo, 5.0f, startAnimProgressListener);
            mScaleFactor = 5.0f;
        }
        // Sent right away with the final factor. After a snap, the synchronized notice is sent
        // again once both snap animations end.
        if (mOnScaleChangedListener != null) {
            mOnScaleChangedListener.onScaleChanged(mScaleFactor);
            mOnScaleChangedListener.onSynchronizedScaleChanged(mScaleFactor);
        }
    }
}
