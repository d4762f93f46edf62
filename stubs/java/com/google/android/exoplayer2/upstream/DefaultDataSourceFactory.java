// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Creates data sources for local files and, through a base factory or the given user agent, for
 * network addresses.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context mContext;
    private final String mUserAgent;
    private final DataSource.Factory mBaseFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        mContext = context;
        mUserAgent = userAgent;
        mBaseFactory = null;
    }

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseFactory) {
        mContext = context;
        mUserAgent = null;
        mBaseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        if (mBaseFactory != null) {
            return mBaseFactory.createDataSource();
        }
        return new DataSource() {
        };
    }
}
