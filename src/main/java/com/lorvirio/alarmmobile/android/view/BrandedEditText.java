/*
 * Adds nothing to AppCompatEditText beyond the constructor that XML layouts use.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BrandedEditText extends AppCompatEditText
{
	public BrandedEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
