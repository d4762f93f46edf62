// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * All data sets of one chart, with the value bounds over all of them. With no entries at all the
 * bounds are 0.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<T> mDataSets = new ArrayList<>();
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    protected ChartData() {
    }

    protected ChartData(List<T> dataSets) {
        if (dataSets != null) {
            mDataSets.addAll(dataSets);
        }
        calcMinMax();
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
            calcMinMax();
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** The first data set with this label, or null. */
    public T getDataSetByLabel(String label, boolean ignoreCase) {
        for (T set : mDataSets) {
            String setLabel = set.getLabel();
            boolean same = ignoreCase ? (setLabel != null && setLabel.equalsIgnoreCase(label))
                    : (setLabel == null ? label == null : setLabel.equals(label));
            if (same) {
                return set;
            }
        }
        return null;
    }

    /** To be called after entries changed: recomputes every set's bounds and the overall ones. */
    public void notifyDataChanged() {
        for (T set : mDataSets) {
            set.calcMinMax();
        }
        calcMinMax();
    }

    private void calcMinMax() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        boolean empty = xMin > xMax;
        mXMin = empty ? 0f : xMin;
        mXMax = empty ? 0f : xMax;
        mYMin = empty ? 0f : yMin;
        mYMax = empty ? 0f : yMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
