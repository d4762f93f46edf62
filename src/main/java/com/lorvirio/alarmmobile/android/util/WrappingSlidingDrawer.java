/*
 * A SlidingDrawer whose reported size wraps its handle and content instead of filling the space it
 * is given. The constructor reads android:orientation and android:topOffset once. onMeasure
 * measures the handle first, then gives the content whatever is left along the drawer's axis. It
 * reports the sum along that axis and the larger of the two across it.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer that sizes itself to its handle and content instead of filling its parent.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

    /**
     * Matches the framework's value for vertical orientation, and is also the default when the
     * attribute is absent.
     */
    private static final int ORIENTATION_VERTICAL = 1;

    private boolean mVertical;
    private int mTopOffset;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0 and 1 in the reads below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.orientation, android.R.attr.topOffset}, 0, 0);

        // Defaults to vertical when android:orientation is not set.
        int orientation = a.getInt(0, ORIENTATION_VERTICAL);

        mTopOffset = (int) a.getDimension(1, 0.0F);

        a.recycle();
        mVertical = orientation == ORIENTATION_VERTICAL;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int retWidth;
        int retHeight;

        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            // Same restriction and message as the framework SlidingDrawer.
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        if (mVertical) {
            // Example: a height spec of 800 with a 60 handle and a 40 offset gives the content 700
            // in the same spec mode. If the content measures 300, the reported height is 60 + 40 +
            // 300 = 400 instead of 800.
            int height = heightSpecSize - handle.getMeasuredHeight() - mTopOffset;
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightSpecMode));
            retWidth = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > retWidth) {
                retWidth = handle.getMeasuredWidth();
            }
            // The width is the wider of content and handle, so neither is clipped across the axis.
            retHeight = handle.getMeasuredHeight() + mTopOffset + content.getMeasuredHeight();
        } else {
            int width = widthSpecSize - handle.getMeasuredWidth() - mTopOffset;
            getContent().measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode), heightMeasureSpec);
            // For a horizontal drawer the roles swap: widths add up along the axis, and the taller
            // of handle and content sets the height.
            retWidth = handle.getMeasuredWidth() + mTopOffset + content.getMeasuredWidth();
            retHeight = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > retHeight) {
                retHeight = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(retWidth, retHeight);
    }
}
