/*
 * Forces its children into a 16:9 box: the height is derived from the offered width, and if that
 * exceeds an AT_MOST or EXACTLY height limit, the height is capped and the width derived from it
 * instead.
 */
package com.lorvirio.module.dsplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixedAspectRatioFrameLayout extends FrameLayout {

    public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int newWidth, newHeight;

        newWidth = widthSize;
        // Integer math truncates: width 1000 gives height 562.
        newHeight = (newWidth * 9) / 16;

        if (newHeight > heightSize && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            newHeight = heightSize;
            // For example, width 1600 gives height 900; with a height limit of 600 the box becomes
            // 1066 by 600.
            newWidth = (newHeight * 16) / 9;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }
}
