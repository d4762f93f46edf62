package com.lorvirio.alarmmobile.android.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Observes every touch the activity dispatches, told whether the touch fell inside its view.
 */
public interface TouchEventObserver {
    View getView();

    void onTouchEvent(MotionEvent event, boolean touchEventConsumed);
}
