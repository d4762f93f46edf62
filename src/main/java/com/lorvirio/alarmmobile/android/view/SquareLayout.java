/*
 * Forces a square layout whose side is the smaller of the width and height it is offered. It also
 * reports that side in density-independent units.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    private int mMinLength;
    public SquareLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width 1080 and height 720 give a side of 720, which becomes an EXACTLY spec for both
        // dimensions.
        mMinLength = width > height ? height : width;
        int squareSpec = MeasureSpec.makeMeasureSpec(mMinLength, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }

    public int getMinLength() {
        // Converts the last measured side from pixels to dp, for example 720 / 2.0 = 360. It is 0
        // before the first measure.
        return (int) (mMinLength / getContext().getResources().getDisplayMetrics().density);
    }
}
