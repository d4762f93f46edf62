package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels for the given context's display.
 */
public class PixelUtil {

    private PixelUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
