// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

/**
 * Creates data sources that would load over the given OkHttp client. Nothing is loaded here.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final Call.Factory mCallFactory;
    private final String mUserAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        mCallFactory = callFactory;
        mUserAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
