// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2;

import android.net.Uri;

/**
 * A piece of media: its address and, optionally, its MIME type.
 */
public final class MediaItem {

    private final Uri mUri;
    private final String mMimeType;

    private MediaItem(Uri uri, String mimeType) {
        mUri = uri;
        mMimeType = mimeType;
    }

    /** Builds a media item. */
    public static final class Builder {

        private Uri mUri;
        private String mMimeType;

        public Builder setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(mUri, mMimeType);
        }
    }
}
