/*
 * Converts sizes between dp, sp and pixels using display metrics.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils {

    /**
     * System resources let the dp and sp conversions below work without a Context.
     */
    private static final Resources RESOURCES = Resources.getSystem();

    public static float dpToPixels(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, RESOURCES.getDisplayMetrics());
    }

    /**
     * Convert from Density Pixels to Pixels.
     * @param size Size in Density Pixels (dp, dip)
     * @return Pixel Size
     */
    public static int dpToPixels(float size) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, RESOURCES.getDisplayMetrics());

        // Truncation can turn small positive sizes into zero. For example, 0.3 dp at density 1.0
        // gives 0.3, which casts to 0, so zero is raised to one pixel; negative results are left
        // as they are.
        if (pixels == 0) {
            pixels = 1;
        }

        return pixels;
    }

    public static float pixelsToDp(int value, Context context) {
        return (((float)value) - 0.5f) / (context.getResources().getDisplayMetrics().density);
    }

    public static float spToPixels(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RESOURCES.getDisplayMetrics());
    }

    public static float pixelsToSp(final Context context, final float px) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting; for example, 48 px at a
        // scaledDensity of 3.0 gives 16 sp.
        return px / scaledDensity;
    }
}
