// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.utils;

/**
 * Maps chart values to pixels for one y axis: the x range spans the content width and the y range
 * the content height (upwards), then the viewport's zoom and scroll apply.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges shown in the content area; a zero range is treated as 1. */
    public void setValueRange(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0f ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0f ? 1f : yRange;
    }

    /** Converts (x, y) value pairs in place into pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler h = mViewPortHandler;
        float width = h.contentWidth() * h.getScaleX();
        float height = h.contentHeight() * h.getScaleY();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = h.contentLeft() + h.getTransX() + (pts[i] - mXMin) / mXRange * width;
            pts[i + 1] = h.contentBottom() + h.getTransY() - (pts[i + 1] - mYMin) / mYRange * height;
        }
    }

    /** Converts a pixel x coordinate back into an x value. */
    public float pixelToValueX(float pixelX) {
        ViewPortHandler h = mViewPortHandler;
        float width = h.contentWidth() * h.getScaleX();
        if (width == 0f) {
            return mXMin;
        }
        return mXMin + (pixelX - h.contentLeft() - h.getTransX()) / width * mXRange;
    }
}
