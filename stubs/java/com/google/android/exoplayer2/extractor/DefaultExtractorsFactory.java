// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.extractor;

/**
 * Chooses the container format readers for a media file. Nothing is read here.
 */
public final class DefaultExtractorsFactory {
}
