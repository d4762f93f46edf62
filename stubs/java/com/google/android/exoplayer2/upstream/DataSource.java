// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data. Nothing is read here, so it has no reading methods.
 */
public interface DataSource {

    /** Creates data sources. */
    interface Factory {

        DataSource createDataSource();
    }
}
