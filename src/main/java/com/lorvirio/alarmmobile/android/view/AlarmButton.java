/*
 * AppCompat button whose only constructor takes XML attributes, so it is built from layouts.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class AlarmButton extends AppCompatButton {

    public AlarmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
