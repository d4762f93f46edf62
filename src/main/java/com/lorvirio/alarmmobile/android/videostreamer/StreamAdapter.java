package com.lorvirio.alarmmobile.android.videostreamer;

import android.view.Surface;

/**
 * Gives a stream the surface its decoder renders to.
 */
public interface StreamAdapter {
    Surface getSurfaceForVideoStream();
}
