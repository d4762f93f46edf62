package com.alronex.graphicblender.image.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.alronex.graphicblender.R;
import com.alronex.graphicblender.image.model.BitmapContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Downloads the bitmaps one after another using {@link com.bumptech.glide.Glide},
 * waiting for each download to finish.
 */
class GetBitmapsRequest implements Runnable {

    /**
     * Runs on a background thread and blocks on each download in turn, so it must never run on the
     * main thread.
     */
    private final static String TAG = GetBitmapsRequest.class.getSimpleName();

    // context used for glide requests and resources
    private final Context applicationContext;
    private final List<String> urlList;
    private final GetBitmapsListenerDispatcher dispatcher;

    // map of api request headers
    private final Headers headers;

    // thumbnail height
    private final int thumbnailHeight;

    GetBitmapsRequest(Context applicationContext, List<String> urlList,
                      Map<String, String> apiRequestHeadersMap,
                      GetBitmapsListenerDispatcher dispatcher) {

        this.applicationContext = applicationContext;
        this.urlList = urlList;
        this.dispatcher = dispatcher;

        headers = generateHeaders(apiRequestHeadersMap);
        thumbnailHeight = applicationContext.getResources()
                .getDimensionPixelSize(R.dimen.overlay_image_height);
    }

    @Override
    public void run() {
        try {
            // creates a list of containers for every downloaded image with the same size of
            // the given url list.
            List<BitmapContainer> bitmapContainers = new ArrayList<>();
            // Placeholders have no bitmap, so the adapter shows spinners for them until each
            // download is reported.
            for (int i = 0; i < urlList.size(); i++) {
                bitmapContainers.add(new BitmapContainer(i, null, null, null));
            }

            // returns the list of containers to the requester before the downloads start
            dispatcher.onInit(bitmapContainers);

            // downloads all urls provided in `urlList`
            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);

                try {
                    // downloads bitmap from url
                    Bitmap bitmap =
                            Glide.with(applicationContext)
                                    .asBitmap()
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .load(new GlideUrl(url, headers))
                                    .submit()
                                    .get();

                    // scale bitmap to a thumbnail size
                    float heightRatio = (float) thumbnailHeight / bitmap.getHeight();
                    // Keeps the aspect ratio at a fixed height; e.g. a 1000x500 bitmap with a
                    // 100px thumbnail height becomes 200x100.
                    Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * heightRatio), thumbnailHeight, false);

                    // returns the downloaded bitmap
                    dispatcher.onResourceReady(new BitmapContainer(i, bitmap, thumbnail, url));

                } catch (ExecutionException e) {
                    // A failed download is logged and reported, then the loop moves on to the next
                    // url.
                    Log.e(TAG, "Download failed for " + url);
                    e.printStackTrace();

                    // returns a position for the failed download to remove a recyclerview chunk
                    dispatcher.onLoadFailed(i);

                    // in the next successful download, the download's iterator should match with
                    // the successful download's position
                    urlList.remove(i);
                    // After removal the next url shifts into index i, so stepping back keeps it
                    // from being skipped and keeps i matching positions that already account for
                    // earlier failures.
                    i--;
                }
            }

        } catch (InterruptedException e) {
            // An interrupt from cancelRequests ends the whole loop; the remaining urls are not
            // downloaded.
            Log.w(TAG, "GetBitmapsRequest interrupted");
            e.printStackTrace();
        }
    }

    /**
     * Copies every header map entry into Glide headers sent with each url request.
     */
    private Headers generateHeaders(Map<String, String> headersMap) {
        LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
        for (String key : headersMap.keySet()) {
            headersBuilder.addHeader(key, headersMap.get(key));
        }
        return headersBuilder.build();
    }
}
