/*
 * Seek bar tinted with the branding accent color on creation; setColor lets callers retint it to
 * any color later through the same dialog-library tint helper.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

public class BrandedSeekBar extends AppCompatSeekBar
{

	public BrandedSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// Edit mode (the layout preview) skips the branding lookup.
		if (!isInEditMode()) MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
	}

	public void setColor(int color)
	{
		MDTintHelper.setTint(this, color);
	}

}
