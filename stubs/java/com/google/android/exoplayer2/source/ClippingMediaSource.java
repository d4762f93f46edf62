// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.source;

/**
 * A part of another source, from a start to an end position in microseconds. An end of
 * C.TIME_END_OF_SOURCE means the end of the media.
 */
public final class ClippingMediaSource implements MediaSource {

    private final MediaSource mMediaSource;
    private final long mStartPositionUs;
    private final long mEndPositionUs;

    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        if (mediaSource == null) {
            throw new NullPointerException("mediaSource == null");
        }
        mMediaSource = mediaSource;
        mStartPositionUs = startPositionUs;
        mEndPositionUs = endPositionUs;
    }

    public long getStartPositionUs() {
        return mStartPositionUs;
    }

    public long getEndPositionUs() {
        return mEndPositionUs;
    }
}
