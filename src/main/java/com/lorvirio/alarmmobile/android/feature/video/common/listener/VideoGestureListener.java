/*
 * Pans a zoomed video view inside its container from GestureDetector callbacks. Scrolls move it
 * directly, flings slide it with a decelerating animation, and long presses go to the shared
 * VideoDoubleTapListener. A scroll or fling first clears pending tap state and cancels any running
 * fling. Each new fling is handed to the double-tap listener so that a double tap can stop it. An
 * axis moves only while the scaled view overflows the container on that axis and the scale is at
 * most 5; the optional position listener is told when a fling ends.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View mVideo;
    private View mContainer;
    private VideoDoubleTapListener mVideoDoubleTapListener;
    private OnPositionChangedListener mOnPositionChangedListener;
    /**
     * Either an AnimatorSet or a single ObjectAnimator, depending on which axes the last fling
     * moved.
     */
    private Animator mLastFlingAnimation;

    public VideoGestureListener(View video, View container, VideoDoubleTapListener onDoubleTapListener) {
        this(video, container, onDoubleTapListener, null);
    }

    public VideoGestureListener(View video, View container, VideoDoubleTapListener onDoubleTapListener,
                                OnPositionChangedListener onPositionChangedListener) {
        mVideo = video;
        mContainer = container;
        mVideoDoubleTapListener = onDoubleTapListener;
        mOnPositionChangedListener = onPositionChangedListener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging must not also count as a tap, and it takes over from any fling still in motion.
        removeSingleTapEvent();
        cancelFlingAnimation();
        // Each axis is checked on its own, so a view that is wider but not taller than the
        // container pans only horizontally.
        if (isFrameScaleWithinBoundsX()) {
            // The pivot is recomputed before the position so the new X is applied around the
            // current pivot.
            mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
            mVideo.setX(VideoGestureUtil.getNewX(mVideo, mContainer, distanceX));
        }

        if (isFrameScaleWithinBoundsY()) {
            mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
            mVideo.setY(VideoGestureUtil.getNewY(mVideo, mContainer, distanceY));
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Called without a null check, so a double-tap listener is required at construction.
        mVideoDoubleTapListener.onLongPressed(mVideo, event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        removeSingleTapEvent();
        cancelFlingAnimation();
        ObjectAnimator flingAnimatorX = null;
        ObjectAnimator flingAnimatorY = null;
        // Only flings faster than 1000 px/s on an axis animate that axis; slower ones leave it
        // where it is.
        if (isFrameScaleWithinBoundsX() && Math.abs(velocityX) > 1000.0f) {
            // A 2000 px/s fling at scale 2 becomes 2000 / 10 * 2 = 400 px.
            velocityX = velocityX / 10.0f * mVideo.getScaleX();
            // Negated because fling velocity and scroll distance use opposite signs for the same
            // direction, and getNewX takes a scroll-style distance.
            float newX = VideoGestureUtil.getNewX(mVideo, mContainer, -velocityX);
            // Duration in ms is 1.5 times the travel, so a 200 px move lasts 300 ms.
            float duration = Math.abs(newX - mVideo.getX()) * 1.5f;
            flingAnimatorX = ObjectAnimator.ofFloat(mVideo, View.X, newX);
            flingAnimatorX.setDuration((long) duration);
            // Recomputes the pivot on each frame as X changes, as onScroll does.
            flingAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
                }
            });
        }
        if (isFrameScaleWithinBoundsY() && Math.abs(velocityY) > 1000.0f) {
            velocityY = velocityY / 10.0f * mVideo.getScaleY();
            float newY = VideoGestureUtil.getNewY(mVideo, mContainer, -velocityY);
            float duration = Math.abs(newY - mVideo.getY()) * 1.5f;
            flingAnimatorY = ObjectAnimator.ofFloat(mVideo, View.Y, newY);
            flingAnimatorY.setDuration((long) duration);
            flingAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
                }
            });
        }
        // With both axes moving, the two animators run together in one set, and the position
        // listener fires once after both have ended.
        if (flingAnimatorX != null && flingAnimatorY != null) {
            MultiAnimationProgressListener animProgressListener = new MultiAnimationProgressListener() {
                @Override
                public void onAnimationCompleted() {
                    if (mOnPositionChangedListener != null) {
                        mOnPositionChangedListener.onPositionChanged();
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 2;
                }
            };
            flingAnimatorX.addListener(animProgressListener.getAnimatorListener(0));
            flingAnimatorY.addListener(animProgressListener.getAnimatorListener(1));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(flingAnimatorX).with(flingAnimatorY);
            // An interpolator set on an AnimatorSet is applied to its child animations.
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
            saveFlingAnimation(animatorSet);
        } else if (flingAnimatorX != null) {
            MultiAnimationProgressListener animProgressListener = new MultiAnimationProgressListener() {
                @Override
                public void onAnimationCompleted() {
                    if (mOnPositionChangedListener != null) {
                        mOnPositionChangedListener.onPositionChanged();
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 1;
                }
            };
            flingAnimatorX.addListener(animProgressListener.getAnimatorListener(0));
            flingAnimatorX.setInterpolator(new DecelerateInterpolator());
            flingAnimatorX.start();
            saveFlingAnimation(flingAnimatorX);
        } else if (flingAnimatorY != null) {
            MultiAnimationProgressListener animProgressListener = new MultiAnimationProgressListener() {
                @Override
                public void onAnimationCompleted() {
                    if (mOnPositionChangedListener != null) {
                        mOnPositionChangedListener.onPositionChanged();
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 1;
                }
            };
            flingAnimatorY.addListener(animProgressListener.getAnimatorListener(0));
            flingAnimatorY.setInterpolator(new DecelerateInterpolator());
            flingAnimatorY.start();
            saveFlingAnimation(flingAnimatorY);
        }
        // The fling is reported as handled even when neither axis passed the speed threshold and
        // nothing was animated.
        return true;
    }

    private boolean isFrameScaleWithinBoundsX() {
        // True when the view is wider than the container, leaving room to pan, and the scale is
        // within the 5x limit.
        return mVideo.getScaleX() <= 5.0f
                && VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth();
    }

    private boolean isFrameScaleWithinBoundsY() {
        return mVideo.getScaleY() <= 5.0f
                && VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight();
    }

    private void removeSingleTapEvent() {
        mVideoDoubleTapListener.removeSavedTapUpEvent();
        mVideoDoubleTapListener.removeSingleTapConfirmedRunnable();
    }

    /**
     * Also shared with the double-tap listener, so a double-tap snap-back can cancel it.
     */
    private void saveFlingAnimation(Animator animation) {
        mLastFlingAnimation = animation;
        mVideoDoubleTapListener.setLastFlingAnimation(mLastFlingAnimation);
    }

    private void cancelFlingAnimation() {
        if (mLastFlingAnimation != null && mLastFlingAnimation.isRunning()) {
            mLastFlingAnimation.cancel();
        }
    }
}
