package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class BitmapUtils {

    /**
     * Creates a BitmapDescriptor from the passed resource id. Specify the size for the BitmapDescriptor.
     * @param context The context.
     * @param id The resource to load as a bitmap.
     * @param size The size of the desired BitmapDescriptor.
     * @return The desired BitmapDescriptor.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int id, int size) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, id);
        // The bitmap is size by size pixels, so non-square drawables are stretched to fit.
        vectorDrawable.setBounds(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Changes the color of a bitmap to a provided color.
     * @param originalBitmap The bitmap for which to change the color.
     * @param color The color to apply to the new bitmap.
     * @return The new bitmap.
     */
    public static Bitmap changeBitmapColor(Bitmap originalBitmap, int color) {
        // The copy is a mutable bitmap the same size as the original.
        Bitmap resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // A multiply of color with add 1 tints each channel, scaling it by that channel of color.
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Darken a bitmap.
     * @param bitmap The bitmap to darken.
     * @return The darkened bitmap.
     */
    public static Bitmap darkenBitmap(Bitmap bitmap) {

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        // Multiplying by 0x7F halves each RGB channel; the bitmap is drawn onto itself, so it must
        // be mutable.
        ColorFilter filter = new LightingColorFilter(0xFF7F7F7F, 0x00000000);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, new Matrix(), paint);

        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int reqWidth, int reqHeight) {
        if (drawable instanceof BitmapDrawable) {
            // The existing bitmap is returned as is, and the requested size is ignored.
            return ((BitmapDrawable)drawable).getBitmap();
        }
        // Non-positive sizes, such as -1 for drawables with no intrinsic size, are clamped to 1
        // because createBitmap rejects 0.
        int width = reqWidth > 0 ? reqWidth : 1;
        int height = reqHeight > 0 ? reqHeight : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap cropBitmap(Bitmap fullBitmap,
                                    double xOffsetAsFractionalValue,
                                    double yOffsetAsFractionalValue,
                                    double cameraBoundingBoxWidthAsFractionalValue,
                                    double cameraBoundingBoxHeightAsFractionalValue) {
        int fullBitmapWidth = fullBitmap.getWidth();
        int fullBitmapHeight = fullBitmap.getHeight();

        BaseLogger.d("cropBitmap: " +
                "fullBitmapWidth: " + fullBitmapWidth +  "; " +
                "fullBitmapHeight: " + fullBitmapHeight);

        // Fractions are taken of the full size and truncated, for example 0.25 of 1000 gives 250;
        // the box must fit inside the bitmap or createBitmap throws.
        int x = (int) (xOffsetAsFractionalValue * fullBitmapWidth);
        int y = (int) (yOffsetAsFractionalValue * fullBitmapHeight);
        int cameraBoundingBoxWidth = (int) (cameraBoundingBoxWidthAsFractionalValue * fullBitmapWidth);
        int cameraBoundingBoxHeight = (int) (cameraBoundingBoxHeightAsFractionalValue * fullBitmapHeight);
        return Bitmap.createBitmap(fullBitmap, x, y, cameraBoundingBoxWidth, cameraBoundingBoxHeight);
    }
}
