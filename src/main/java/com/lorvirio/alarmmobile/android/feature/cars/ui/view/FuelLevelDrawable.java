/*
 * Draws a segmented fuel gauge. FuelLevelView hands in the filled and total segment counts before
 * each draw. draw() then paints one segment bitmap for each part of the total, turning each one 30
 * degrees further than the last and stretching it to the canvas size. All filled segments share
 * one tint, picked from the filled count, and the remaining segments use the empty tint.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;

public class FuelLevelDrawable extends Drawable {

    /**
     * Four tints of one decoded gauge bitmap, built once in the constructor and reused on every
     * draw.
     */
    private Bitmap good;
    private Bitmap low;
    private Bitmap veryLow;
    private Bitmap empty;

    private int mMaxFuelParts = 8;
    private int mFuelParts = 4;        // default value

    FuelLevelDrawable(@NonNull final Context context) {
        Bitmap originalFuelLevelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_level);
        good = BitmapUtils.changeBitmapColor(originalFuelLevelBitmap, ContextCompat.getColor(context, R.color.fuel_level_good));
        low = BitmapUtils.changeBitmapColor(originalFuelLevelBitmap, ContextCompat.getColor(context, R.color.fuel_level_low));
        veryLow = BitmapUtils.changeBitmapColor(originalFuelLevelBitmap, ContextCompat.getColor(context, R.color.fuel_level_very_low));
        empty = BitmapUtils.changeBitmapColor(originalFuelLevelBitmap, ContextCompat.getColor(context, R.color.fuel_empty));
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {

        float rotationDegrees = 0;
        Matrix matrix = new Matrix();

        for (int i = 0; i < mMaxFuelParts; i++) {

            // Every filled segment uses the same bitmap, chosen from the filled count rather than
            // the segment index: with 2 of 8 filled, segments 0 and 1 are drawn low and segments 2
            // to 7 empty.
            Bitmap partBitmap = (i < mFuelParts) ? getCorrectBitmap(mFuelParts) : empty;

            // setRotate clears the matrix on each pass, so rotations do not pile up; the pivot is
            // the bitmap centre in integer pixels.
            matrix.setRotate(rotationDegrees, partBitmap.getWidth() / 2, partBitmap.getHeight() / 2);
            matrix.postScale(
                    (float) canvas.getWidth() / partBitmap.getWidth(),
                    (float) canvas.getHeight() / partBitmap.getHeight()
            );

            canvas.drawBitmap(partBitmap, matrix, null);

            // Each segment turns 30 degrees more than the previous one, so 8 parts span 0 to 210
            // degrees.
            rotationDegrees += 30;
        }
    }

    private Bitmap getCorrectBitmap(int fuelParts) {
        switch (fuelParts) {
            case 0:
                return empty;
            case 1:
                return veryLow;
            case 2:
                return low;
            default:
                return good;
        }
    }

    public void setFuelLevelParts(int fuelParts, int maxFuelParts) {
        mFuelParts = fuelParts;
        mMaxFuelParts = maxFuelParts;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports translucent because the segment bitmaps are drawn over whatever the canvas
        // already holds.
        return PixelFormat.TRANSLUCENT;
    }
}
