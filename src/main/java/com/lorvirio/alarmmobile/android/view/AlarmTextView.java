/*
 * Adds nothing to AppCompatTextView: both constructors pass straight to the superclass, so it
 * works from code and from XML layouts.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Base text view.
 */
public class AlarmTextView extends AppCompatTextView
{
    //region constructors

    public AlarmTextView(Context context) {
        super(context);
    }

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion
}
