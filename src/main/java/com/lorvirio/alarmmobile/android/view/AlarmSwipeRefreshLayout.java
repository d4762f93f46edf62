package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * SwipeRefreshLayout that stops intercepting touch events as soon as it determines that scrolling is
 * occurring in a horizontal direction.
 */
public class AlarmSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Distance in pixels a touch must travel before it counts as a scroll; it is read from the
     * platform per context.
     */
    private int mTouchSlop;
    /**
     * Position of the last ACTION_DOWN; MOVE deltas are measured from it rather than from the
     * previous move.
     */
    private float mPrevX;
    private float mPrevY;

    public AlarmSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        mTouchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();

        // Set the brand color to tint the swipe progress indicator
        if (!isInEditMode()) {
            // Skipped in the layout editor.
            setColorSchemeColors(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        }
    }

    /**
     * Override that will prevent the swipe refresh parent layout from intercepting a swipe direction
     * if that swipe is horizontal in direction.
     *
     * @param event the event to intercept or not.
     * @return true if we want to intercept this event. false to let it pass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {


        // getAction is compared directly without masking, so pointer-index bits on multi-touch
        // actions fall to the default path.
        switch (event.getAction()) {

            // On the touch down event, reset the two coordinate values to the latest motion event.
            case MotionEvent.ACTION_DOWN:

                mPrevX = event.getX();
                mPrevY = event.getY();

                break;

            // On the move event, check to see what the motion was.
            case MotionEvent.ACTION_MOVE: {

                final float x = event.getX();
                final float y = event.getY();

                // First, we want to check the horizontal motion. If it is greater than our touch slop, let it pass.
                final float xDiff = Math.abs(x - mPrevX);
                // Horizontal movement wins: once it passes the slop the refresh layout stops
                // intercepting so horizontal scrollers below get the gesture. It is checked before
                // vertical movement, so a diagonal drag past both slops counts as horizontal.
                if (xDiff > mTouchSlop) {
                    return false;
                }

                // Next, we want to check the vertical motion. If it is greater than our touch slop, block it.
                final float yDiff = Math.abs(y - mPrevY);
                if (yDiff > mTouchSlop) {
                    // Vertical movement past the slop stops ancestors from stealing the gesture;
                    // this layout still decides for itself through super.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

            }
        }

        // Call the super method.
        return super.onInterceptTouchEvent(event);
    }
}
