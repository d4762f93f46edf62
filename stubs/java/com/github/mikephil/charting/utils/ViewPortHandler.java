// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's content area in pixels, with its current zoom (scale) and scroll (translation).
 * The content is scaled from its bottom-left corner; translation is kept so that the scaled
 * content always covers the content area.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX;
    private float mTransY;

    /** Sets the size of the whole chart view; the content area then fills it until restrained. */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(0f, 0f, 0f, 0f);
    }

    /** Places the content area inside the chart, leaving the given offsets on each side. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop,
                Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        clampTranslation();
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    /** Vertical scroll in pixels: 0 while the bottom of the content is in view. */
    public float getTransY() {
        return mTransY;
    }

    /**
     * Multiplies the zoom by the given factors, keeping the pixel point (x, y) fixed. The zoom
     * never goes below 1 (the whole content visible).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float newScaleX = Math.max(1f, mScaleX * scaleX);
        float newScaleY = Math.max(1f, mScaleY * scaleY);
        float fromLeft = x - mContentRect.left;
        float fromBottom = mContentRect.bottom - y;
        mTransX = fromLeft - (fromLeft - mTransX) * newScaleX / mScaleX;
        mTransY = (fromBottom + mTransY) * newScaleY / mScaleY - fromBottom;
        mScaleX = newScaleX;
        mScaleY = newScaleY;
        clampTranslation();
    }

    /** Moves the content by the given pixel distances, as far as the zoomed content allows. */
    public void translate(float dx, float dy) {
        mTransX += dx;
        mTransY += dy;
        clampTranslation();
    }

    private void clampTranslation() {
        float maxShiftX = mContentRect.width() * (mScaleX - 1f);
        float maxShiftY = mContentRect.height() * (mScaleY - 1f);
        mTransX = Math.min(0f, Math.max(-maxShiftX, mTransX));
        mTransY = Math.max(0f, Math.min(maxShiftY, mTransY));
    }
}
