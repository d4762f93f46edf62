// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2;

/**
 * Shared constants.
 */
public final class C {

    /** Marks a clip end at the end of the media. */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    /** Marks a time that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
