/*
 * Pairs a list position with a downloaded bitmap, its scaled thumbnail and the source string.
 * GetBitmapsRequest first creates placeholders that have only the position set, then creates full
 * containers with the same positions.
 */
package com.alronex.graphicblender.image.model;

import android.graphics.Bitmap;

public class BitmapContainer {

    /**
     * Index into the request's URL list at download time; ImageAdapter uses it as the stable item
     * id.
     */
    private int position;
    private Bitmap bitmap;
    private Bitmap thumbnailBitmap;
    private String source;

    public BitmapContainer(int position, Bitmap bitmap, Bitmap thumbnailBitmap, String source) {
        this.position = position;
        this.bitmap = bitmap;
        this.thumbnailBitmap = thumbnailBitmap;
        this.source = source;
    }

    public int getPosition() {
        return position;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public String getSource() {
        return source;
    }
}
