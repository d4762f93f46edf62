package com.lorvirio.alarmmobile.android.view;

import android.view.View;

/**
 * Told by a {@link DashboardScrollView} when it scrolls and when scrolling stops.
 */
public interface ScrollViewListener {

    void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onScrollStopped();
}
