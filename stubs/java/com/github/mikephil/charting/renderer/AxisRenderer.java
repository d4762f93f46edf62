// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Works out an axis's tick values. This stand-in draws no axis lines or labels.
 */
public abstract class AxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected AxisBase mAxis;
    protected Transformer mTrans;

    protected AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
    }

    /** Fills the axis's entries for the range min..max. */
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    /**
     * Default ticks: {@code labelCount} evenly spaced values from min to max, the step raised to
     * the granularity when that is on.
     */
    protected void computeAxisValues(float min, float max) {
        int count = mAxis.getLabelCount();
        double range = Math.abs((double) max - min);
        if (count == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        double step = count > 1 ? range / (count - 1) : range;
        if (!mAxis.isForceLabelsEnabled() && mAxis.isGranularityEnabled() && step < mAxis.getGranularity()) {
            step = mAxis.getGranularity();
            count = (int) Math.floor(range / step) + 1;
        }
        if (mAxis.mEntries.length < count) {
            mAxis.mEntries = new float[count];
        }
        for (int i = 0; i < count; i++) {
            mAxis.mEntries[i] = (float) (min + i * step);
        }
        mAxis.mEntryCount = count;
        mAxis.mDecimals = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
        if (mAxis.isCenterAxisLabelsEnabled()) {
            if (mAxis.mCenteredEntries.length < count) {
                mAxis.mCenteredEntries = new float[count];
            }
            for (int i = 0; i < count; i++) {
                mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + (float) step / 2f;
            }
        }
    }
}
