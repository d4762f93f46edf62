/*
 * AppCompat check box whose only constructor takes XML attributes, so it is inflated from layouts.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class AlarmCheckBox extends AppCompatCheckBox {
    public AlarmCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
