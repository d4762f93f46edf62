package com.alronex.graphicblender.image.data;

import com.alronex.graphicblender.image.model.BitmapContainer;

import java.util.List;

/**
 * This interface listens for events after the async execution of a GetBitmapsRequest.
 */
public interface GetBitmapsListener {
    /**
     * This method is called when we have the list of URLs given to the GetBitmapsRequest, but the glide
     * image requests haven't been submitted and processed.
     */
    void onInit(List<BitmapContainer> bitmapContainers);

    /**
     * This method is called when we successfully download a bitmap from the given URLs.
     */
    void onResourceReady(BitmapContainer bitmapContainer);

    /**
     * This method is called when we fail to download a bitmap from the given URLs.
     */
    void onLoadFailed(int position);
}
