// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2;

/**
 * A playback failure. {@link #type} tells where it came from.
 */
public final class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The media source failed to load; the cause is the load error. */
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /** The load error of a {@link #TYPE_SOURCE} failure; throws IllegalStateException otherwise. */
    public Throwable getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException("Not a source error: type " + type);
        }
        return getCause();
    }
}
