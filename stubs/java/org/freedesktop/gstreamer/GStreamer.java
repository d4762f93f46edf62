// Plain stand-in for the GStreamer Android SDK's GStreamer class (org.freedesktop.gstreamer): no
// registry serves it here. Written from the app's calls.
package org.freedesktop.gstreamer;

import android.content.Context;

/**
 * Start-up of the GStreamer framework. No GStreamer native code is part of this build, so there
 * is nothing to start: {@link #init} only checks its argument.
 */
public final class GStreamer {

    private GStreamer() {
    }

    /** Throws IllegalArgumentException for a null context; otherwise does nothing. */
    public static void init(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
    }
}
