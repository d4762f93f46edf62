package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Helpers for the Google maps the app shows.
 */
public class MapUtils {

    /**
     * Share of the screen's smaller side kept free around bounds the camera is moved to.
     */
    private static final float MAP_PADDING_RATIO = 0.12f;

    private MapUtils() {
    }

    /**
     * The padding, in pixels, to leave around bounds shown with CameraUpdateFactory.newLatLngBounds,
     * so markers and circles at the edge stay visible whatever the screen size.
     */
    public static int computeMapPaddingPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * MAP_PADDING_RATIO);
    }
}
