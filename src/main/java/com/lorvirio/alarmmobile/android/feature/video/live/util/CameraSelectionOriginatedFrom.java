/*
 * Enumerates the sources that can trigger a camera selection change.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

public enum CameraSelectionOriginatedFrom {
    UPDATE,
    SPINNER_POPUP,
    GRID_TOGGLE,
    SWIPE,
    CONTINUOUS_RECORDING_FRAGMENT
}
