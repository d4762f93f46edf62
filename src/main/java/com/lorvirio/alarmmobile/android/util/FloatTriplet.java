/*
 * Holds three floats named left, middle and right, written together by setValues and read by
 * separate getters; each is 0 until set.
 */
package com.lorvirio.alarmmobile.android.util;

public class FloatTriplet
{
    private float mLeft;

    private float mMiddle;

    private float mRight;

    public void setValues(float aLeft, float aMiddle, float aRight)
    {
        mLeft = aLeft;
        mMiddle = aMiddle;
        mRight = aRight;
    }

    public float getLeft()
    {
        return this.mLeft;
    }

    public float getMiddle()
    {
        return this.mMiddle;
    }

    public float getRight()
    {
        return this.mRight;
    }
}
