// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.source;

/**
 * The tracks a source offers. Nothing is loaded here, so it holds no tracks.
 */
public final class TrackGroupArray {
}
