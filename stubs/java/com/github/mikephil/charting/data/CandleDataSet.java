// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

/**
 * Entries drawn as candles. A candle is "decreasing" when open is above close, "increasing" when
 * open is below close, and "neutral" when they are equal; each case may have its own color.
 */
public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {

    private float mBarSpace = 0.1f;
    private boolean mShowCandleBar = true;
    private float mShadowWidth = 3f;
    private int mShadowColor = ColorTemplate.COLOR_NONE;
    private boolean mShadowColorSameAsCandle;
    private int mIncreasingColor = ColorTemplate.COLOR_NONE;
    private int mDecreasingColor = ColorTemplate.COLOR_NONE;
    private int mNeutralColor = ColorTemplate.COLOR_NONE;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    /** Space on each side of a body, in x units; kept between 0 and 0.45. */
    public void setBarSpace(float space) {
        mBarSpace = Math.max(0f, Math.min(0.45f, space));
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    @Override
    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    @Override
    protected float lowestY(CandleEntry e) {
        return Math.min(e.getLow(), Math.min(e.getOpen(), e.getClose()));
    }

    @Override
    protected float highestY(CandleEntry e) {
        return Math.max(e.getHigh(), Math.max(e.getOpen(), e.getClose()));
    }
}
