// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings and computed state of one axis. The public fields are written by the axis renderers:
 * the tick values in use are the first {@code mEntryCount} of {@code mEntries}.
 */
public abstract class AxisBase extends ComponentBase {

    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;
    public int mDecimals;

    /** The shown range, worked out by {@link #calculate(float, float)}. */
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;

    private ValueFormatter mValueFormatter;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mCenterAxisLabels;
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    private float mCustomMinimum;
    private float mCustomMaximum;
    private float mSpaceMin;
    private float mSpaceMax;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLinesBehindData = true;
    private boolean mDrawLimitLinesBehindData;
    private DashPathEffect mGridDashPathEffect;
    private int mGridColor = 0xFFA0A0A0;
    private float mGridLineWidth = 1f;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Sets the smallest step between ticks, and turns that limit on. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With {@code force}, exactly {@code count} evenly spaced ticks are used. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(0, count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mCustomMaximum = max;
    }

    /** Extra room, in axis units, below the smallest data value. */
    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    /** Extra room, in axis units, above the largest data value. */
    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawGridLinesBehindData(boolean enabled) {
        mDrawGridLinesBehindData = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    /**
     * Works out the shown range from the data range: a set minimum or maximum wins, otherwise the
     * data bound widened by the space setting. An empty range is widened to 1.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mCustomMinimum : dataMin - mSpaceMin;
        float max = mCustomAxisMax ? mCustomMaximum : dataMax + mSpaceMax;
        if (min == max) {
            if (mCustomAxisMax && !mCustomAxisMin) {
                min -= 1f;
            } else {
                max += 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    protected boolean hasCustomMinimum() {
        return mCustomAxisMin;
    }

    protected boolean hasCustomMaximum() {
        return mCustomAxisMax;
    }

    protected float getCustomMinimum() {
        return mCustomMinimum;
    }

    protected float getCustomMaximum() {
        return mCustomMaximum;
    }
}
