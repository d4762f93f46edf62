package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * View pager that wraps its height to the height of its largest child.
 */
public class WrappedViewPager extends AlarmRTLViewPager
{
    /**
     * Value of android:minHeight in pixels, or 0 if the attribute is not set. It is the lower
     * bound for the wrapped height.
     */
    private final int mMinHeight;
    private boolean mShouldBeWrapped = true;

    public WrappedViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Reads only minHeight, so index 0 in the TypedArray refers to that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.minHeight });
        mMinHeight = a.getDimensionPixelOffset(0, 0);
        // Recycling returns the TypedArray to the shared pool. It must come after the value has
        // been read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When wrapping is turned off, the pager measures like a normal ViewPager.
        if (!mShouldBeWrapped)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // An EXACTLY spec is passed through untouched. Only heights the parent leaves open are
        // wrapped.
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST)
        {
            // This first pass makes the pager lay out its children before they are measured one by
            // one below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Measure all the children with the maximum width available and without a height restriction.
            // This should give us an idea of how big each child wants to be.
            int maxHeight = mMinHeight;
            // Every attached child is measured, not just the current page, so the height does not
            // jump while swiping between pages of different heights.
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                child.measure(
                    widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                int childHeight = child.getMeasuredHeight();

                if (childHeight > maxHeight)
                {
                    maxHeight = childHeight;
                }
            }

            // Make sure we are at least the minimum height.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShouldBeWrapped(boolean shouldBeWrapped)
    {
        mShouldBeWrapped = shouldBeWrapped;
    }
}
