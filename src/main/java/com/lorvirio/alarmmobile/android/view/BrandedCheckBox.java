/*
 * Checkbox tinted from the app's branding. Custom XML attributes are read first, then init tints
 * the box gray when unchecked and with the branding accent color when checked, and swaps in a
 * round drawable if asked. Disabled boxes are drawn at half opacity.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.commonui.R$color;

public class BrandedCheckBox extends AlarmCheckBox {

    private boolean mRoundedCheckBox;

    public BrandedCheckBox(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Must run before init, which reads mRoundedCheckBox.
        setupCustomAttributes(context, attrs, 0, 0);
        init();
    }

    private void setupCustomAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleResources) {

        final TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BrandedCheckBox, defStyleAttr, defStyleResources);

        try {
            // Defaults to the standard drawable when the attribute is absent.
            mRoundedCheckBox = array.getBoolean(R.styleable.BrandedCheckBox_useRoundCheckBox, false);
        } finally {
            array.recycle();
        }
    }


    private void init() {

        // Skipped in the layout editor, so previews keep the default tint.
        if (!isInEditMode()) {

            int accentColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();

            int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R$color.gray_60),
                    accentColor};

            // Row i of states pairs with colors[i]: unchecked gets gray, checked gets the accent
            // color.
            int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
            };

            setButtonTintList(new ColorStateList(states, colors));
        }

        if(mRoundedCheckBox){
            setButtonDrawable(R.drawable.adt_round_checkbox);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Reads isEnabled back instead of using the argument, so the alpha matches the state the
        // superclass actually set.
        setAlpha(isEnabled() ? 1f : 0.5f);
    }
}
