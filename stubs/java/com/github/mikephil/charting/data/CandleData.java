// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/**
 * The data of a candle stick chart.
 */
public class CandleData extends ChartData<ICandleDataSet> {

    public CandleData() {
        super();
    }
}
