package com.lorvirio.module.dsplayer.download.loader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvirio.module.dsplayer.util.image.ImageRequestFactory;

/**
 * Loads thumbnails through Glide, cached on disk so the scrubber doesn't fetch them again.
 */
public class ImageLoader implements ImageRequestFactory {
    @Override
    public RequestBuilder<Drawable> load(RequestManager glide, String url) {
        return glide.load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
