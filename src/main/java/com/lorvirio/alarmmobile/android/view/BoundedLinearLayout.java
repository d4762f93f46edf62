/*
 * A LinearLayout that caps its measured width and height at maximums read from the BoundedView
 * styleable, then measures as a normal LinearLayout with the capped specs.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.R;

public class BoundedLinearLayout extends LinearLayout
{
	private int mBoundedWidth;
	private int mBoundedHeight;

	public BoundedLinearLayout(Context context)
	{
		super(context);
		init(null);
	}

	public BoundedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attributeSet)
	{
		// With the one-argument constructor attributeSet is null, so both bounds fall back to 0,
		// which means no cap.
		TypedArray arr = getContext().obtainStyledAttributes(attributeSet, R.styleable.BoundedView);

		// index 1: bounded width, index 0: bounded height
		mBoundedWidth = arr.getDimensionPixelSize(1, 0);
		mBoundedHeight = arr.getDimensionPixelSize(0, 0);
		arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// A cap applies only when it is positive and smaller than the offered size, and the
		// measure mode is kept. For example, a cap of 300 turns AT_MOST 500 into AT_MOST 300,
		// while an offered 200, or an UNSPECIFIED spec of size 0, is left unchanged.
		if (mBoundedWidth > 0 && mBoundedWidth < widthSize) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, MeasureSpec.getMode(widthMeasureSpec));
		}

		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (mBoundedHeight > 0 && mBoundedHeight < heightSize) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundedHeight, MeasureSpec.getMode(heightMeasureSpec));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
