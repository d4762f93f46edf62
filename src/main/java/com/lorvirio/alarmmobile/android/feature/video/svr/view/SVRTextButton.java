/*
 * Text button styled from the app's branding colour, with a branded background and a text colour
 * list that changes with the pressed, disabled and selected states.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;

/**
 * Text button that highlights itself according to given press state
 */
public class SVRTextButton extends AppCompatTextView {
    public SVRTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init()
    {
        // Skipped in the layout editor preview, where the app's AlarmMobile application object is
        // not available, so the button keeps its default look there.
        if( !isInEditMode() ) {
            AlarmMobile alarmMobileApplication = (AlarmMobile) getContext().getApplicationContext();
            int brandingColor = alarmMobileApplication.getBrandingManager().getBrandingColor();

            setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), brandingColor));
            setTextColor(BrandedDrawables.getSingleButtonForegroundStateList(getContext(), brandingColor));
        }
    }

}
