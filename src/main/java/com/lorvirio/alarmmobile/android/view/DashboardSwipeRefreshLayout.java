/*
 * Decides, for each touch gesture, whether pull-to-refresh may react, so that gestures on the
 * dashboard's video player reach the player instead. On ACTION_DOWN it finds the player container
 * by tag, records whether the touch landed inside it and whether the video surface is scaled above
 * 1, and tells the dashboard scroll view through setShouldIntercept whether it may intercept.
 * Later ACTION_MOVE and ACTION_POINTER_DOWN events read those flags and can return false without
 * consulting the superclass. ACTION_UP or ACTION_CANCEL clears every flag, reports the scroll as
 * stopped and re-enables scroll view interception, so the flags last only for one gesture.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ViewUtils;

public class DashboardSwipeRefreshLayout extends AlarmSwipeRefreshLayout {

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; ACTION_POINTER_DOWN only
     * checks a second finger when this is true.
     */
    private boolean mFirstPointerWithinVideoPlayer;
    private boolean mIsVideoPlayerZoomedIn;
    /**
     * Set only on ACTION_POINTER_DOWN; once true, every ACTION_MOVE skips the superclass until the
     * gesture ends.
     */
    private boolean mTwoPointersWithinVideoPlayer;
    private DashboardScrollView mDashboardScrollView;

    public DashboardSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps touch events away from the SwipeRefreshLayout while a zoomed-in video is being moved with one finger
    // or while two fingers are down on the video player. In all other cases the SwipeRefreshLayout still
    // receives the touch events.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // Interception is allowed again first, so a new gesture never keeps the blocked
                // state, even when no video player exists.
                allowInterceptTouchEventToChild(true);

                FrameLayout videoPlayerContainer = findVideoPlayerContainer();

                if (videoPlayerContainer == null) {
                    break;
                }

                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                Rect playerRect = new Rect();
                ViewUtils.populateRect(videoPlayerContainer, playerRect);

                // Raw event coordinates are compared with the rectangle filled by
                // ViewUtils.populateRect, so both must be in the same coordinate space.
                mFirstPointerWithinVideoPlayer = playerRect.contains(rawX, rawY);

                View videoSurface = videoPlayerContainer.getChildAt(0);
                mIsVideoPlayerZoomedIn = false;

                // A scale above 1 on either axis counts as zoomed: a surface at 1.5x is zoomed,
                // one at exactly 1.0 is not.
                if (videoSurface != null && (videoSurface.getScaleX() > 1 || videoSurface.getScaleY() > 1)) {
                    mIsVideoPlayerZoomedIn = true;
                }

                if (mFirstPointerWithinVideoPlayer && mIsVideoPlayerZoomedIn) {
                    allowInterceptTouchEventToChild(false);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (mTwoPointersWithinVideoPlayer || (mFirstPointerWithinVideoPlayer && mIsVideoPlayerZoomedIn)) {
                    // Returning false here skips super.onInterceptTouchEvent, so the refresh
                    // gesture cannot start while a zoomed video is panned or two fingers are on
                    // the player.
                    return false;
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {

                if (!mFirstPointerWithinVideoPlayer || ev.getPointerCount() <= 1) {
                    break;
                }

                FrameLayout videoPlayerContainer = findVideoPlayerContainer();

                if (videoPlayerContainer == null) {
                    break;
                }

                Rect dashboardRect = new Rect();

                int[] location = ViewUtils.populateRect(this, dashboardRect);

                Rect videoPlayerRect = new Rect();
                ViewUtils.populateRect(videoPlayerContainer, videoPlayerRect);

                // If dashboardRect intersect videoPlayerRect return true and update dashboardRect to the intersection of the rectangles.
                if (dashboardRect.intersect(videoPlayerRect)) {
                    int videoPlayerLeft = location[0];
                    int videoPlayerTop = location[1];
                    MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                    // Reads the pointer at index 1; axis values 0 and 1 are MotionEvent.AXIS_X and
                    // AXIS_Y, relative to this view, and are then shifted by the location returned
                    // for this layout.
                    ev.getPointerCoords(1, pointerCoords);
                    int rawX = (int) pointerCoords.getAxisValue(0) + videoPlayerLeft;
                    int rawY = (int) pointerCoords.getAxisValue(1) + videoPlayerTop;
                    // intersect changes only dashboardRect, so this test uses the full player
                    // bounds.
                    mTwoPointersWithinVideoPlayer = videoPlayerRect.contains(rawX, rawY);

                    if (mTwoPointersWithinVideoPlayer) {
                        return false;
                    }
                }

                break;
            }

            // Scrolling stopped.

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clearing every flag here means the next ACTION_DOWN starts from a clean state.
                mTwoPointersWithinVideoPlayer = false;
                mFirstPointerWithinVideoPlayer = false;
                mIsVideoPlayerZoomedIn = false;
                dashboardScrollStopped();
                allowInterceptTouchEventToChild(true);
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private FrameLayout findVideoPlayerContainer() {
        // Returns null when no descendant carries this tag, and each caller checks for that before
        // using it.
        return (FrameLayout) findViewWithTag("video_player_container_tag");
    }

    private void allowInterceptTouchEventToChild(boolean shouldIntercept) {
        if (getDashboardScrollView() != null) {
            getDashboardScrollView().setShouldIntercept(shouldIntercept);
        }
    }

    private void dashboardScrollStopped() {
        if (getDashboardScrollView() != null) {
            getDashboardScrollView().onScrollStopped();
        }
    }

    private DashboardScrollView getDashboardScrollView() {
        // The view is looked up once and cached; while it is not found, each call repeats the
        // lookup.
        if (mDashboardScrollView == null) {
            mDashboardScrollView = (DashboardScrollView) findViewById(R.id.dashboard_scroll_view);
        }
        return mDashboardScrollView;
    }
}
