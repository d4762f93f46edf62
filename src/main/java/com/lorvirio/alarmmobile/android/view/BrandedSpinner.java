/*
 * Spinner that, on creation, tints its background with the action bar icon color and drops its
 * dropdown 10 dp below the anchor; both constructors share init.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

public class BrandedSpinner extends AppCompatSpinner
{

	/**
	 * Converted from dp once, when the class loads, and reused by every instance.
	 */
	private static final int DROPDOWN_VERTICAL_OFFSET = (int)ScreenUtils.dpToPixels(10);

	public BrandedSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public BrandedSpinner(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	// Initialize the spinner w/ common modifications
	private void init(Context context)
	{
		// SRC_ATOP paints the color only over the background's visible pixels, so its shape and
		// transparency are kept.
		getBackground().setColorFilter(ContextCompat.getColor(context, R.color.action_bar_icon_color), PorterDuff.Mode.SRC_ATOP);
		setDropDownVerticalOffset(DROPDOWN_VERTICAL_OFFSET);
	}
}
