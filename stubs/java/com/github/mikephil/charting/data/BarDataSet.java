// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Entries drawn as bars.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private int mGradientStartColor;
    private int mGradientEndColor;
    private boolean mGradient;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Fills the bars with a gradient from the start color to the end color. */
    public void setGradientColor(int startColor, int endColor) {
        mGradientStartColor = startColor;
        mGradientEndColor = endColor;
        mGradient = true;
    }
}
