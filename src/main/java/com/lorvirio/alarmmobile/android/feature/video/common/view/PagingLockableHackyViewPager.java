package com.lorvirio.alarmmobile.android.feature.video.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * A ViewPager whose swiping between pages can be locked, and which drops the pointer index
 * IllegalArgumentException that ViewPager throws when a page handles multi-touch (pinch zoom on a
 * video) itself.
 */
public class PagingLockableHackyViewPager extends ViewPager {

    private boolean mPagingLocked;

    public PagingLockableHackyViewPager(Context context) {
        super(context);
    }

    public PagingLockableHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While locked, swipes stay with the current page; pages can still be changed in code.
     */
    public void setPagingLocked(boolean pagingLocked) {
        mPagingLocked = pagingLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mPagingLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            BaseLogger.e(e, "ViewPager lost track of a pointer");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPagingLocked) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            BaseLogger.e(e, "ViewPager lost track of a pointer");
            return false;
        }
    }
}
