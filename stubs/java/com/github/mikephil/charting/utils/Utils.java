// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.utils;

/**
 * Numeric helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The smallest double greater than {@code d}, so that a tick equal to the maximum still counts
     * after floating point rounding.
     */
    public static double nextUp(double d) {
        return Math.nextUp(d);
    }
}
