/*
 * Image view that hands its measuring to an AspectRatioViewDelegate: the incoming width and height
 * specs go to the delegate, and the view then measures with the two specs the delegate returns as
 * a Point.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView16x9 extends AppCompatImageView {

    private AspectRatioViewDelegate mAspectRatioViewDelegate;

    public ImageView16x9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAspectRatioViewDelegate = new AspectRatioViewDelegate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point dims = mAspectRatioViewDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(dims.x, dims.y);
    }
}
