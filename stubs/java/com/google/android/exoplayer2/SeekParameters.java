// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2;

/**
 * How a seek position is adjusted to the media's sync points.
 */
public final class SeekParameters {

    /** Seek to the closest sync point at or before the requested position. */
    public static final SeekParameters PREVIOUS_SYNC = new SeekParameters("PREVIOUS_SYNC");

    private final String mName;

    private SeekParameters(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
