// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A DASH stream.
 */
public final class DashMediaSource implements MediaSource {

    private final MediaItem mMediaItem;
    private final DataSource.Factory mDataSourceFactory;

    private DashMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
        mMediaItem = mediaItem;
        mDataSourceFactory = dataSourceFactory;
    }

    /** Creates DASH sources that load through the given data sources. */
    public static final class Factory {

        private final DataSource.Factory mDataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            mDataSourceFactory = dataSourceFactory;
        }

        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            return new DashMediaSource(mediaItem, mDataSourceFactory);
        }
    }
}
