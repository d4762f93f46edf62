package com.lorvirio.module.dsplayer.util.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Builds the Glide request that loads a thumbnail URL.
 */
public interface ImageRequestFactory {
    RequestBuilder<Drawable> load(RequestManager glide, String url);
}
