/*
 * Supplies the shade row's two-button setup to ScenesEditDeviceAdapterHelper as four two-entry
 * arrays. Index 0 holds the closed-named resources and state 2, and index 1 holds the open-named
 * resources and state 3.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;

public class ShadesAdapterHelper extends ScenesEditDeviceAdapterHelper
{
	@Override
	public int[] getButtonBackgroundOnResourceIds()
	{
		return new int[] { R.drawable.background_lights_off_button_pressed, R.drawable.background_shades_open_button_pressed };
	}
	
	@Override
	public int[] getButtonBackgroundOffResourceIds()
	{
		return new int[] { R.drawable.background_lights_off_button, R.drawable.background_lights_on_button };
	}

	@Override
	public int[] getButtonColors()
	{
		return new int[] { R.color.shade_closed, R.color.shade_open };
	}
	
	@Override
	public int[] getButtonDeviceStates()
	{
		// The states follow the same button order as the three resource arrays above: the closed
		// button first, then the open one.
		return new int[] { 2, 3 };
	}
}
