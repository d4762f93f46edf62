/*
 * View pager that takes its layout direction from RTLUtil at construction, lets swiping be
 * switched off, and reports measure passes and touch-downs to optional listeners. With swiping
 * off, both touch methods return false, so the pager neither intercepts nor pages and touches stay
 * with its children.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.duolingo.open.rtlviewpager.RtlViewPager;

public class AlarmRTLViewPager extends RtlViewPager {
    protected boolean mEnableSwipe;
    private OnMeasureListener mMeasureListener;
    private OnTouchEventInterceptListener mOnTouchEventInterceptListener;

    public AlarmRTLViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        // Layout direction is set only here, so a locale direction change after construction is
        // not picked up by this code.
        setLayoutDirection(RTLUtil.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        mEnableSwipe = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mEnableSwipe) {
            // The listener hears only ACTION_DOWN and only while swiping is on, before the
            // superclass decides whether to intercept.
            if (e.getAction() == MotionEvent.ACTION_DOWN && mOnTouchEventInterceptListener != null) {
                mOnTouchEventInterceptListener.onInterceptTouchEvent();
            }
        }

        return mEnableSwipe && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mEnableSwipe && super.onTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mMeasureListener != null) {
            // The listener runs after super.onMeasure, so the pager's own measured size is already
            // set, but it receives only the incoming specs.
            mMeasureListener.onViewPagerMeasured(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void enableSwipe() {
        mEnableSwipe = true;
    }

    public void disableSwipe() {
        mEnableSwipe = false;
    }

    public OnMeasureListener getMeasureListener() {
        return mMeasureListener;
    }

    public void setMeasureListener(OnMeasureListener mMeasureListener) {
        this.mMeasureListener = mMeasureListener;
    }

    public void setOnTouchEventInterceptListener(OnTouchEventInterceptListener onTouchEventInterceptListener) {
        this.mOnTouchEventInterceptListener = onTouchEventInterceptListener;
    }

    public interface OnTouchEventInterceptListener {
        void onInterceptTouchEvent();
    }

    /**
     * Package-private, so only classes in this package can set a measure listener.
     */
    interface OnMeasureListener {
        void onViewPagerMeasured(int widthMeasureSpec, int heightMeasureSpec);
    }

}
