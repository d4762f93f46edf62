/*
 * Hidden with GONE when RTLUtil reports a right-to-left setup and visible otherwise, decided once
 * when the button is constructed.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.lorvirio.alarmmobile.android.util.RTLUtil;

public class TroubleshootButton extends AppCompatButton {

    public TroubleshootButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVisibility(RTLUtil.isRTL() ? View.GONE : View.VISIBLE);
    }
}
