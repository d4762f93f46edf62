/*
 * Switch that recolors its thumb and track whenever its checked state is set, accent when on and a
 * separator gray when off, and dims both to half opacity while disabled. Touch and click handling
 * are bracketed by a flag, so code reacting to a check change can call isUserTriggered to tell a
 * user action from a programmatic setChecked.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;

public class BrandedSwitch extends Switch
{
	private Context mContext;

	// True only while a touch or click from the user is being handled
	private boolean mIsUserTriggered;

	public BrandedSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init()
	{
		brandSelf(isChecked());
	}

	private void brandSelf(boolean isChecked)
	{
		// Null checks cover a switch without a thumb or track drawable; the enabled-state alpha is
		// reapplied alongside the color.
		if (getThumbDrawable() != null) getThumbDrawable().setColorFilter(getThumbColor(isChecked), PorterDuff.Mode.SRC_IN);
		if (getTrackDrawable() != null) getTrackDrawable().setColorFilter(getTrackColor(isChecked), PorterDuff.Mode.SRC_IN);
		setDrawableAlphas();
	}

	private int getThumbColor(boolean isChecked)
	{
		return isChecked ? AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor() : getThumbGrey();
	}

	private int getTrackColor(boolean isChecked)
	{
		return isChecked ? AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor() : getThumbGrey();
	}

	private int getThumbGrey()
	{
		// mContext is still null if setChecked runs from within the super constructor, and plain
		// gray is used then.
		if (mContext != null)
		{
			return mContext.getResources().getColor(R.color.list_view_row_separator);
		}
		else
		{
			return Color.GRAY;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// Set before and cleared after super, so any setChecked and check-change callbacks that
		// this touch triggers synchronously see true.
		mIsUserTriggered = true;
		boolean value = super.onTouchEvent(motionEvent);
		mIsUserTriggered = false;

		return value;
	}

	@Override
	public boolean performClick()
	{
		mIsUserTriggered = true;
		boolean value = super.performClick();
		mIsUserTriggered = false;

		return value;
	}

	@Override
	public void setChecked(boolean isChecked)
	{
		super.setChecked(isChecked);
		brandSelf(isChecked);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setDrawableAlphas();
	}

	private void setDrawableAlphas()
	{
		if (getThumbDrawable() != null) getThumbDrawable().setAlpha(getAlphaForControlState());
		if (getTrackDrawable() != null) getTrackDrawable().setAlpha(getAlphaForControlState());
	}

	private int getAlphaForControlState()
	{
		// 255 is fully opaque; 128 is about half.
		return isEnabled() ? 255 : 128;
	}

	public boolean isUserTriggered()
	{
		return mIsUserTriggered;
	}
}
