package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

/**
 * Displays an image representation of an icon and highlights itself according to given press state
 */
public class SVRImageButton extends AppCompatImageView {
    private ColorStateList tint;

    public SVRImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * The tint must be recomputed here because it depends on pressed, enabled and selected state,
     * which change without a new image being set.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Recalculate state each time we change pressed/enabled states
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // A state with no matching entry falls back to color 0.
        int color = tint.getColorForState(getDrawableState(), 0);
        BaseBrandingUtils.setImageViewTint(this, color);
    }

    private void init()
    {
        // In the layout editor the application object is not AlarmMobile, so branding is skipped
        // and tint stays null.
        if( !isInEditMode() ) {
            AlarmMobile alarmMobileApplication = (AlarmMobile) getContext().getApplicationContext();
            int brandingColor = alarmMobileApplication.getBrandingManager().getBrandingColor();
            setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), brandingColor));

            tint = BrandedDrawables.getSingleButtonForegroundStateList(getContext(), brandingColor);
        }
    }

    /**
     *
     * Override of  ImageView's setImageResource(@DrawableRes int resId) to allow styling a Drawable Resource tint
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        // Reapply the tint to the new image
        if(tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

}
