/*
 * Warms Glide's cache for a list of image URLs and signals completion through PrefetchCallback.
 * prefetch starts one preload per URL, and each request's listener posts a shared countdown to the
 * main thread. Because the count is only changed on that thread, it needs no locking. The callback
 * fires when the last request reports, whether it loaded or failed.
 */
package com.lorvirio.module.dsplayer.cache.prefetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvirio.module.dsplayer.download.loader.PrefetchCallback;

import java.util.List;

/**
 * Preloads the thumbnail images of a playlist into Glide's cache and calls the callback once on
 * the main thread when every URL has loaded or failed.
 */
public class HeaderPrefetcher {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HeaderPrefetcher(Context context) {
        // The application context keeps the Glide requests from being tied to the caller's
        // lifecycle.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void prefetch(List<String> urls, final PrefetchCallback callback) {
        // For a null or empty list, the callback runs at once on the caller's thread, not through
        // the handler.
        if (urls == null || urls.isEmpty()) {
            callback.onPrefetchFinished();
            return;
        }
        // A one-element array lets the Runnable change the count. For example, with 3 URLs the
        // callback fires on the third posted run.
        final int[] remaining = {urls.size()};
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                remaining[0]--;
                if (remaining[0] == 0) {
                    callback.onPrefetchFinished();
                }
            }
        };
        for (String url : urls) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            handler.post(done);
                            // Returning false leaves Glide's normal handling of the result in
                            // place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            handler.post(done);
                            return false;
                        }
                    })
                    .preload();
        }
    }
}
