package com.alronex.graphicblender.core;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Class to hold the needed info to draw in a bitmap to a base image.
 */
public final class StampBitmap {

    /**
     * Holds a bitmap together with the rectangle where it is drawn on the base image.
     */
    private final Bitmap bitmap;
    private final RectF positionRect;

    /**
     * Immutable class config.
     *
     * @param bitmap       The bitmap to draw.
     * @param positionRect The position of the bitmap; a copy of it is kept.
     */
    public StampBitmap(final Bitmap bitmap, final RectF positionRect) {
        this.bitmap = bitmap;
        // Copied, so later edits to the caller's rect do not move this stamp.
        this.positionRect = new RectF(positionRect);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getPositionRect() {
        return positionRect;
    }

    /**
     * Collects both values; build() refuses to create a stamp until both are set.
     */
    public static final class Builder {
        private Bitmap bitmap;
        private RectF positionRect;

        public StampBitmap.Builder bitmap(final Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public StampBitmap.Builder positionRect(final RectF positionRect) {
            // Kept by reference here; the copy is made only when build() creates the stamp.
            this.positionRect = positionRect;
            return this;
        }

        public StampBitmap build() {
            if (bitmap == null || positionRect == null) {
                throw new IllegalArgumentException("Need to assign both bitmap and position rect");
            }
            return new StampBitmap(bitmap, positionRect);
        }
    }
}
