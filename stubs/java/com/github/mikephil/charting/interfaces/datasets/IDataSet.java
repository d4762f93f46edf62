// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * A labelled list of entries of one kind, with its drawing settings.
 */
public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    /** The entry at the given index, or null when the index is out of range. */
    T getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();

    /** The color for the entry at the given index (the colors repeat). */
    int getColor(int index);

    boolean isHighlightEnabled();

    /** Recomputes the value bounds below from the current entries. */
    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
