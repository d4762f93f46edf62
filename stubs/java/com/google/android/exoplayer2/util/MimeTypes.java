// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.util;

/**
 * MIME types.
 */
public final class MimeTypes {

    /** A DASH manifest. */
    public static final String APPLICATION_MPD = "application/dash+xml";

    private MimeTypes() {
    }
}
