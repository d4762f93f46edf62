// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.Chart;

/**
 * Touch handling of a chart: a tap highlights the nearest value, a drag scrolls a zoomed chart.
 */
public class ChartTouchListener {

    /** The kind of gesture last performed. */
    public enum ChartGesture {
        /**
         * This stub has only three gestures; the library's enum also holds zoom, rotate, double
         * tap, long press and fling values.
         */
        NONE,
        DRAG,
        SINGLE_TAP
    }

    private final Chart<?> mChart;
    private final int mTouchSlop;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mLastY = y;
                mDragging = false;
                if (listener != null) {
                    listener.onChartGestureStart(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop && mChart.isDragEnabled()) {
                    mDragging = true;
                    mLastGesture = ChartGesture.DRAG;
                    ViewParent parent = mChart.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    mChart.getViewPortHandler().translate(dx, dy);
                    mChart.invalidate();
                    if (listener != null) {
                        listener.onChartTranslate(event, dx, dy);
                    }
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    if (listener != null) {
                        listener.onChartSingleTapped(event);
                    }
                    if (mChart.isHighlightPerTapEnabled()) {
                        // Only the tap's x is passed on; the library finds the highlight from both
                        // the x and the y of the tap.
                        mChart.highlightNearest(x);
                    }
                    mChart.performClick();
                }
                endGesture(event, listener);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endGesture(event, listener);
                return true;
            default:
                return true;
        }
    }

    private void endGesture(MotionEvent event, OnChartGestureListener listener) {
        mDragging = false;
        ViewParent parent = mChart.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (listener != null) {
            listener.onChartGestureEnd(event, mLastGesture);
        }
    }
}
