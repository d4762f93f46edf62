// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.utils;

/**
 * Color constants.
 */
public final class ColorTemplate {

    /** Marks a color that was never set, so the data set's own color applies instead. */
    public static final int COLOR_NONE = 0x00FEDCBA;

    private ColorTemplate() {
    }
}
