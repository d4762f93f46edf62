package com.alronex.graphicblender.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alronex.graphicblender.core.StampBitmap;
import com.alronex.graphicblender.image.ImageBlenderConfig;

/**
 * Creates the watermark bitmap from the config and places it in the bottom left corner of an image.
 */
public class WatermarkImageCreator {

    // watermark height as a part of the image height
    private static final float WATERMARK_HEIGHT_RATIO = 0.1f;
    // space between the watermark and the image edges as a part of the image height
    private static final float WATERMARK_MARGIN_RATIO = 0.03f;

    /**
     * Loads the watermark: the image file of the config's watermark path when set, else the config's
     * watermark drawable.
     *
     * @return the watermark bitmap, or null when the config names no watermark or it can't be decoded
     */
    public Bitmap createWatermarkBitmap(final Context context, final ImageBlenderConfig config) {
        if (!TextUtils.isEmpty(config.getWatermarkImagePath())) {
            return BitmapFactory.decodeFile(config.getWatermarkImagePath());
        }
        if (config.getWatermarkDrawableResId() != 0) {
            return BitmapFactory.decodeResource(context.getResources(), config.getWatermarkDrawableResId());
        }
        return null;
    }

    /**
     * Works out where the watermark is drawn on an image of the given height: a tenth of the image
     * height tall, keeping its aspect ratio, in the bottom left corner.
     *
     * @param imageHeight     the height of the image the watermark is drawn on
     * @param watermarkBitmap the watermark
     * @return the watermark with its position rect
     */
    public StampBitmap calculateWatermarkRect(final int imageHeight, final Bitmap watermarkBitmap) {
        final float height = imageHeight * WATERMARK_HEIGHT_RATIO;
        final float width = height * watermarkBitmap.getWidth() / watermarkBitmap.getHeight();
        final float margin = imageHeight * WATERMARK_MARGIN_RATIO;
        final RectF rect = new RectF(margin, imageHeight - margin - height, margin + width, imageHeight - margin);
        return new StampBitmap.Builder()
                .bitmap(watermarkBitmap)
                .positionRect(rect)
                .build();
    }
}
