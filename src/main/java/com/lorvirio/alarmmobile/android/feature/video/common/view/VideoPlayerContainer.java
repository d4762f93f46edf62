/*
 * A FrameLayout that consumes every touch event and hands it to up to three injected handlers: a
 * double-tap listener, a scale detector that only gets events with more than one pointer, and a
 * general gesture detector. Each handler is set through a setter and is skipped while null. During
 * multi-touch, or while the first child is scaled above 1, it also asks the parent not to
 * intercept and reports the child's X scale. The disallowTouchEvents flag makes it swallow events
 * unhandled, and removeAllViews clears that flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;

/**
 * A layout container for a video player that forwards touch events to its gesture handlers.
 */
public class VideoPlayerContainer extends FrameLayout {

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private VideoDoubleTapListener mDoubleTapListener;
    private View.OnTouchListener mTouchListener;
    private OnScaleChangedListener mOnScaleChangedListener;
    /**
     * When true, onTouchEvent and the inner listener both return true at once, so no detector or
     * listener sees the event.
     */
    private boolean mDisallowTouchEvents;

    public VideoPlayerContainer(Context context) {
        super(context);
        init();
    }

    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTag("video_player_container_tag");
        // onTouchEvent calls this listener directly after its own checks.
        mTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mDisallowTouchEvents) {
                    return true;
                }

                if (mDoubleTapListener != null) {
                    mDoubleTapListener.onTouchEvent(event);
                }

                if (mScaleGestureDetector != null) {
                    //do not handle single touch events
                    if (event.getPointerCount() > 1) {
                        mScaleGestureDetector.onTouchEvent(event);
                    }
                }
                if (mGestureDetector != null) {
                    mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        };

    }

    public void setDoubleTapListener(VideoDoubleTapListener doubleTapListener) {
        mDoubleTapListener = doubleTapListener;
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        mScaleGestureDetector = scaleGestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
        // With the detector's double-tap callbacks cleared, double taps are left to
        // mDoubleTapListener, which reads the raw events.
        mGestureDetector.setOnDoubleTapListener(null);
    }

    public void setOnScaleChangedListener(OnScaleChangedListener scaleChangedListener) {
        mOnScaleChangedListener = scaleChangedListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mDisallowTouchEvents) {
            return true;
        }

        View videoView = getChildAt(0);

        //while zooming or panning a zoomed view, keep the parent from intercepting touch events
        boolean multiTouch = event.getPointerCount() > 1;
        // A child scaled above 1 on either axis is zoomed, so a one-finger drag pans it. For
        // example, scaleX 1.5 with scaleY 1 counts as panning.
        boolean panningImage = videoView != null && (videoView.getScaleX() > 1f || videoView.getScaleY() > 1f);
        if (multiTouch || panningImage) {
            disallowMotionEvents(event);

            //scale
            if (mOnScaleChangedListener != null && videoView != null) {
                // Only the X scale is reported, and it is sent on every qualifying event,
                // including each move.
                mOnScaleChangedListener.onSynchronizedScaleChanged(videoView.getScaleX());
            }
        }

        mTouchListener.onTouch(this, event);

        // Returning true keeps this view as the target for the rest of the gesture.
        return true;
    }

    private void disallowMotionEvents(MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP fall
        // to default and leave the parent's state unchanged.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Lifting the last finger releases the parent so it can intercept later gestures.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Removing the children also lifts any touch block, so the next child added receives
        // touches.
        disallowTouchEvents(false);
    }

    /**
     * A method to disallow the container from handling touch events.
     * @param shouldDisallow true if you do not want the container to handle touch/ motion events
     */
    public void disallowTouchEvents(boolean shouldDisallow) {
        mDisallowTouchEvents = shouldDisallow;
    }
}
