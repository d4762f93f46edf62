/*
 * Colors a shade seek bar through LightsUtils. When openClosed is true it uses the shade progress
 * drawable and the shade_open thumb color; when false it uses the off drawable and a gray thumb.
 */
package com.lorvirio.alarmmobile.android.feature.shades.util;

import android.content.Context;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.LightsUtils;

public class ShadesUtils
{
	public static void setSeekBarColorOpenClosed(Context context, SeekBar seekBar, boolean openClosed)
	{
		LightsUtils.setSeekBarColor(context, seekBar, openClosed ? R.drawable.progress_shade: R.drawable.progress_off);
		LightsUtils.setSeekBarThumbColor(context, seekBar, openClosed ?  R.color.shade_open : R.color.button_gray);
	}
}
