/*
 * Forces this FrameLayout to a 16:9 box that fits the offered space, then measures its children
 * inside that exact size.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.content.Context;
import android.widget.FrameLayout;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    private int mAspectRatioWidth;
    private int mAspectRatioHeight;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mAspectRatioWidth = 16;
        mAspectRatioHeight = 9;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The box shrinks in width only when height is bounded and the 16:9 height would overflow.
        // For example, 1920 by 1000 gives 1080 > 1000, so width becomes 16000 / 9 = 1777; an
        // UNSPECIFIED height instead gives 1920 by 1080.
        if (width * mAspectRatioHeight / mAspectRatioWidth > height && mode != MeasureSpec.UNSPECIFIED) {
            width = height * mAspectRatioWidth / mAspectRatioHeight;
        } else {
            height = width * mAspectRatioHeight / mAspectRatioWidth;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
