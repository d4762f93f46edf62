/*
 * Tab layout that takes its background, tab text and selection indicator colors from the branding
 * manager's toolbar colors, so it matches the toolbar; edit mode is skipped.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.google.android.material.tabs.TabLayout;

public class BrandedTabLayout extends TabLayout
{

	public BrandedTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// Normal and selected text get the same toolbar icon color, so only the indicator marks
		// the selected tab.
		if (!isInEditMode())
		{
			// Set BG color
			setBackgroundColor(AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarColor());

			// Set text colors
			setTabTextColors(AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarIconColor(),
					AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarIconColor()
			);

			// Set selected line color
			setSelectedTabIndicatorColor(AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarIconColor());
		}
	}
}
