// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Creates players (the older API).
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A new player; nothing is decoded here, so the track selector is not used. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
