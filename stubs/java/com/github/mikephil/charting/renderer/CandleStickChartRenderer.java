// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws candle data sets: a shadow line from low to high and a body from open to close, or, with
 * the candle bar off, a range line with open and close ticks. Subclasses may replace
 * {@link #drawDataSet}; the buffers hold pixel coordinates for one entry at a time.
 */
public class CandleStickChartRenderer extends DataRenderer {

    protected CandleDataProvider mChart;
    protected final XBounds mXBounds = new XBounds();

    protected float[] mShadowBuffers = new float[8];
    protected float[] mBodyBuffers = new float[4];
    protected float[] mRangeBuffers = new float[4];
    protected float[] mOpenBuffers = new float[4];
    protected float[] mCloseBuffers = new float[4];

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        CandleData data = mChart.getCandleData();
        if (data == null) {
            return;
        }
        // Every data set with entries is drawn; the library also skips data sets that are not
        // visible.
        for (ICandleDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float halfWidth = 0.5f - dataSet.getBarSpace();

        mXBounds.set(mChart, dataSet);
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

        for (int i = mXBounds.min; i <= mXBounds.max; i++) {
            CandleEntry e = dataSet.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            float x = e.getX();
            float open = e.getOpen() * phaseY;
            float close = e.getClose() * phaseY;
            int color = candleColor(dataSet, i, e.getOpen(), e.getClose());

            if (dataSet.getShowCandleBar()) {
                mShadowBuffers[0] = x;
                mShadowBuffers[1] = e.getHigh() * phaseY;
                mShadowBuffers[2] = x;
                mShadowBuffers[3] = e.getLow() * phaseY;
                trans.pointValuesToPixel(mShadowBuffers);
                int shadowColor = dataSet.getShadowColorSameAsCandle() ? color
                        : pick(dataSet.getShadowColor(), dataSet.getColor(i));
                mRenderPaint.setColor(shadowColor);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                // One line runs from high to low straight through the body; the library instead
                // draws two shadow segments, from the high to the top of the body and from the
                // bottom of the body to the low.
                c.drawLine(mShadowBuffers[0], mShadowBuffers[1], mShadowBuffers[2], mShadowBuffers[3], mRenderPaint);

                mBodyBuffers[0] = x - halfWidth;
                mBodyBuffers[1] = Math.max(open, close);
                mBodyBuffers[2] = x + halfWidth;
                mBodyBuffers[3] = Math.min(open, close);
                trans.pointValuesToPixel(mBodyBuffers);
                mRenderPaint.setColor(color);
                // An entry whose open equals its close still gets a rectangle here, with the
                // decreasing style; the library draws such a neutral body as a line.
                mRenderPaint.setStyle(e.getOpen() < e.getClose()
                        ? dataSet.getIncreasingPaintStyle() : dataSet.getDecreasingPaintStyle());
                c.drawRect(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
            } else {
                mRangeBuffers[0] = x;
                mRangeBuffers[1] = e.getHigh() * phaseY;
                mRangeBuffers[2] = x;
                mRangeBuffers[3] = e.getLow() * phaseY;
                mOpenBuffers[0] = x - halfWidth;
                mOpenBuffers[1] = open;
                mOpenBuffers[2] = x;
                mOpenBuffers[3] = open;
                mCloseBuffers[0] = x;
                mCloseBuffers[1] = close;
                mCloseBuffers[2] = x + halfWidth;
                mCloseBuffers[3] = close;
                trans.pointValuesToPixel(mRangeBuffers);
                trans.pointValuesToPixel(mOpenBuffers);
                trans.pointValuesToPixel(mCloseBuffers);
                mRenderPaint.setColor(color);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(mRangeBuffers[0], mRangeBuffers[1], mRangeBuffers[2], mRangeBuffers[3], mRenderPaint);
                c.drawLine(mOpenBuffers[0], mOpenBuffers[1], mOpenBuffers[2], mOpenBuffers[3], mRenderPaint);
                c.drawLine(mCloseBuffers[0], mCloseBuffers[1], mCloseBuffers[2], mCloseBuffers[3], mRenderPaint);
            }
        }
    }

    private static int candleColor(ICandleDataSet set, int index, float open, float close) {
        int chosen;
        if (open > close) {
            chosen = set.getDecreasingColor();
        } else if (open < close) {
            chosen = set.getIncreasingColor();
        } else {
            chosen = set.getNeutralColor();
        }
        return pick(chosen, set.getColor(index));
    }

    private static int pick(int color, int fallback) {
        return color == ColorTemplate.COLOR_NONE ? fallback : color;
    }

    /**
     * The entry indices to draw: {@code min} to {@code min + range} inclusive ({@code max}). This
     * stand-in always covers the whole data set.
     */
    protected static class XBounds {

        public int min;
        public int max;
        public int range;

        public void set(CandleDataProvider chart, ICandleDataSet dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
            range = max - min;
        }
    }
}
