/*
 * Tints a progress bar with the branding manager's accent color from either constructor.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

public class BrandedProgressBar extends ProgressBar
{
	public BrandedProgressBar(Context context)
	{
		super(context);
		init();
	}

	public BrandedProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init()
	{
		// In the layout editor the tint is skipped and the progress bar keeps its default look.
		if (isInEditMode())
		{
			return;

		}
		MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
	}
}
