package com.alronex.graphicblender.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a stamp image over a base image, at the stamp's position rect.
 */
public class BitmapMerger {

    private final Timer timer = new Timer(BitmapMerger.class.getSimpleName());

    /**
     * Creates a new bitmap of the base image's size holding the base image with the stamp drawn
     * over it; the base bitmap itself is left unchanged.
     *
     * @param baseBitmap  the image to draw on
     * @param stampBitmap the image to draw and the rect (in base image pixels) to draw it in
     * @return the merged bitmap
     */
    public Bitmap mergeBitmaps(final Bitmap baseBitmap, final StampBitmap stampBitmap) {
        timer.measure();
        final Bitmap mergedBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mergedBitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        canvas.drawBitmap(stampBitmap.getBitmap(), null, stampBitmap.getPositionRect(), paint);
        timer.finish();
        return mergedBitmap;
    }
}
