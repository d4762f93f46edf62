/*
 * ScrollView that can be told to stop intercepting touches and leave them to its children. It
 * reports scroll changes and scroll stops to one optional listener.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DashboardScrollView extends ScrollView {

    private boolean mShouldIntercept = true;

    private ScrollViewListener mScrollViewListener = null;

    public DashboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is on by default; while it is off, this returns false without consulting
        // ScrollView, so the scroll view never takes a gesture away from a child.
        boolean doNotIntercept = !mShouldIntercept;

        if (doNotIntercept) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setShouldIntercept(boolean shouldIntercept) {
        mShouldIntercept = shouldIntercept;
    }

    public void setOnScrollViewListener(ScrollViewListener l) {
        mScrollViewListener = l;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Nothing in this class detects a stop; callers invoke this to forward the stop to the
     * listener.
     */
    public void onScrollStopped() {
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollStopped();
        }
    }
}
