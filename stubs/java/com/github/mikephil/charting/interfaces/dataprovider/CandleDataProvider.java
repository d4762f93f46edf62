// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * What a candle renderer needs from its chart.
 */
public interface CandleDataProvider {

    CandleData getCandleData();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
