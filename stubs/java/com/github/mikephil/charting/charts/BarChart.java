// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/**
 * A bar chart. This stand-in draws no bars; it keeps the data and works out the axes, leaving half
 * a bar width of room at each end of the x range.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXValueOffset() {
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }
}
