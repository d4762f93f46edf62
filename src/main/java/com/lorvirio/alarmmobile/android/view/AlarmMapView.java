/*
 * Map view that replaces the map's own multi-finger handling with its own pinch zoom.
 * dispatchTouchEvent counts the fingers down; with two or more, and once the map is ready, map
 * gestures are turned off and events go to a ScaleGestureDetector. The detector turns span changes
 * into animated zoom steps, at most one per 50 ms. When all fingers lift, gestures are turned back
 * on after a 50 ms delay. Until getMapAsync's callback has run there is no detector or map, so
 * every event goes straight to the map.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

public class AlarmMapView extends MapView {

    /**
     * Set to 1 on the first down, moved by pointer downs and ups, and reset to 0 on the final up.
     */
    private int mFingers = 0;
    private long mLastZoomTime = 0;
    /**
     * -1 means no baseline span yet for the current pinch.
     */
    private float mLastSpan = -1;
    private ScaleGestureDetector mGestureDetector;
    private GoogleMap mGoogleMap;
    private Handler mHandler = new Handler();

    public AlarmMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The detector and the map reference are set before the caller's callback runs, so the caller
     * already sees pinch handling active.
     */
    @Override
    public void getMapAsync(final OnMapReadyCallback callback) {
        super.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                mGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                        // The first scale event of a pinch only records the baseline span, and no
                        // zoom is applied.
                        if (mLastSpan == -1) {
                            mLastSpan = scaleGestureDetector.getCurrentSpan();
                        } else if (scaleGestureDetector.getEventTime() - mLastZoomTime >= 50) {
                            mLastZoomTime = scaleGestureDetector.getEventTime();
                            googleMap.animateCamera(CameraUpdateFactory.zoomBy(getZoomValue(scaleGestureDetector.getCurrentSpan(), mLastSpan)), 50, null);
                            mLastSpan = scaleGestureDetector.getCurrentSpan();
                        }
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                        mLastSpan = -1;
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                        mLastSpan = -1;
                    }
                });
                mGoogleMap = googleMap;
                callback.onMapReady(googleMap);
            }
        });
    }

    /**
     * Converts the span ratio into zoom levels with base 1.55. A span growing from 200 to 310
     * gives a ratio of 1.55 and zooms in by 1.0; a span halving gives about -1.58.
     */
    private float getZoomValue(float currentSpan, float lastSpan) {
        double value = Math.log(currentSpan / lastSpan) / Math.log(1.55);
        return (float) value;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mFingers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mFingers++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mFingers--;
                break;
            case MotionEvent.ACTION_UP:
                mFingers = 0;
                break;
        }

        // Once the map is ready, multi-finger events go only to the scale detector and never
        // reach the map.
        if (mFingers > 1 && mGestureDetector != null) {
            disableScrolling();
            return mGestureDetector.onTouchEvent(ev);
        } else if (mFingers < 1) {
            enableScrolling();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing without a map or when scroll gestures are already on; otherwise all gestures
     * are turned back on after 50 ms.
     */
    private void enableScrolling() {
        if (mGoogleMap == null || mGoogleMap.getUiSettings().isScrollGesturesEnabled()) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            }
        }, 50);
    }

    private void disableScrolling() {
        // Cancels any pending re-enable first, so a new multi-finger touch within 50 ms of lifting
        // keeps gestures off.
        mHandler.removeCallbacksAndMessages(null);

        if (mGoogleMap == null || !mGoogleMap.getUiSettings().isScrollGesturesEnabled()) {
            return;
        }

        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
    }
}
