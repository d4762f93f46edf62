/*
 * Radio button whose circle is tinted by its checked state: the branding manager's accent color
 * when checked and a fixed gray color resource when unchecked. Both constructors funnel into init,
 * which builds the tint once at construction and skips it in the layout editor's edit mode.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;

public class BrandedRadioButton extends AppCompatRadioButton
{
	public BrandedRadioButton(Context context)
	{
		super(context);
		init();
	}

	public BrandedRadioButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		if (!isInEditMode())
		{
			int accentColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
			int disabledColor = ContextCompat.getColor(getContext(), R.color.gray_60);

			// The state specs are matched in order: the first, "not checked", supplies the gray,
			// and the second, "checked", supplies the accent.
			ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{disabledColor, accentColor});
			setButtonTintList(colorStateList);
		}
	}
}
