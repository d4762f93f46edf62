// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries drawn as a line with a circle at each point.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private final List<Integer> mCircleColors = new ArrayList<>();
    private int mCircleHoleColor = 0xFFFFFFFF;
    private float mCircleRadius = 4f;
    private float mCircleHoleRadius = 2f;
    private boolean mDrawHighlightIndicators = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** One circle color per entry, repeating when there are fewer colors than entries. */
    public void setCircleColors(List<Integer> colors) {
        mCircleColors.clear();
        if (colors != null) {
            mCircleColors.addAll(colors);
        }
    }

    public void setCircleHoleColor(int color) {
        mCircleHoleColor = color;
    }

    /** Circle radius in dp. */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    /** Radius of the hole in each circle, in dp. */
    public void setCircleHoleRadius(float radius) {
        mCircleHoleRadius = radius;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }
}
