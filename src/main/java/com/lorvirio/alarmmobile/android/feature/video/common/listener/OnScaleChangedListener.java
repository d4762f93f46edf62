package com.lorvirio.alarmmobile.android.feature.video.common.listener;

/**
 * Told when a zoomable video view changes its scale: onScaleChanged as the scale changes,
 * onSynchronizedScaleChanged once the view's scale and position agree again (after a pinch or a
 * snap back animation), so both can be reported together.
 */
public interface OnScaleChangedListener {
    void onScaleChanged(float scale);

    void onSynchronizedScaleChanged(float scale);
}
