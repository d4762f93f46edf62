package com.lorvirio.alarmmobile.android.feature.video.common.listener;

/**
 * Told when a zoomed video view has been moved (panned or flung).
 */
public interface OnPositionChangedListener {
    void onPositionChanged();
}
