/*
 * Image button for one end of a joined pair: an XML attribute picks the left or right variant,
 * which rounds only the corners on that side. Backgrounds and the icon tint are built in code from
 * the branding colour once the superclass constructor has run. The tint is worked out again from
 * the drawable state on every state change and after a new image is set. Pressing swaps the
 * colours: normally the fill is the branding colour with a surface-coloured icon, and when pressed
 * the fill is surface with a branding icon.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

/**
 * Displays an image representation of an icon and highlights itself according to given press state
 */
public class SVRTimelineButton extends AppCompatImageView {
    /**
     * Null in the layout editor preview, so no tint is applied there.
     */
    private ColorStateList tint;

    public SVRTimelineButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Recalculate state each time we change pressed/enabled states
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // Takes the colour of the first matching state; the list's final empty state matches
        // anything, so the fallback of 0 is not reached for this list.
        int color = tint.getColorForState(getDrawableState(), 0);
        BaseBrandingUtils.setImageViewTint(this, color);
    }


    private void init(Context context, AttributeSet attrs)
    {
        // Styleable from the app's own R class; index 0 below reads the first attribute declared
        // in it.
        int[] xmlAttrs = com.lorvirio.alarmmobile.android.R.styleable.SVRTimelineButton;
        boolean typeLeft = true;
        // A TypedArray must be recycled after use, which is why recycle sits in the finally block.
        TypedArray attributes = context.obtainStyledAttributes(attrs, xmlAttrs, 0, 0);
        try
        {
            // Button type: 0 is the left button, anything else the right one
            int type = attributes.getInt(0, 0);
            // A missing attribute reads as the default 0, so a button with no type set is the left
            // one.
            typeLeft = (type == 0);
        }
        finally
        {
            attributes.recycle();
        }

        if( !isInEditMode() ) {
            AlarmMobile alarmMobileApplication = (AlarmMobile) getContext().getApplicationContext();
            int brandingColor = alarmMobileApplication.getBrandingManager().getBrandingColor();

            if( typeLeft ) {
                setBackground(getBackgroundButtonLeftBrandedDrawable(getResources(), brandingColor));
            }
            else {
                setBackground(getBackgroundButtonRightBrandedDrawable(getResources(), brandingColor));
            }

            tint = getSingleButtonForegroundStateList(getContext(), brandingColor);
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

    private StateListDrawable getBackgroundButtonRightBrandedDrawable(Resources resources, @ColorInt int brandingColor) {

        // getDimension returns pixels as a float, and the cast truncates them; for example, 2.75
        // px becomes 2.
        int borderWidth = (int) resources.getDimension(R.dimen.single_button_stroke_width);
        int cornerRadius = (int) resources.getDimension(R.dimen.single_button_corner_radius);

        // The disabled look comes from a drawable resource, while the other looks are built in
        // code.
        LayerDrawable layerDrawable = (LayerDrawable) resources.getDrawable(R.drawable.background_button_right_disabled);
        GradientDrawable pressedDrawable = buildRightGradientDrawable(brandingColor, brandingColor, borderWidth, cornerRadius);
        // pressedDrawable has a branding fill and enabledDrawable a surface fill;
        // getStateListForDrawables decides which state shows each.
        GradientDrawable enabledDrawable = buildRightGradientDrawable(brandingColor, ContextCompat.getColor(getContext(), R.color.background_surface), borderWidth, cornerRadius);

        return getStateListForDrawables(layerDrawable, pressedDrawable, enabledDrawable);
    }

    private StateListDrawable getBackgroundButtonLeftBrandedDrawable(Resources resources, @ColorInt int brandingColor) {

        int borderWidth = (int) resources.getDimension(R.dimen.single_button_stroke_width);
        int cornerRadius = (int) resources.getDimension(R.dimen.single_button_corner_radius);

        LayerDrawable layerDrawable = (LayerDrawable) resources.getDrawable(R.drawable.background_button_left_disabled);
        GradientDrawable pressedDrawable = buildLeftGradientDrawable(brandingColor, brandingColor, borderWidth, cornerRadius);
        GradientDrawable enabledDrawable = buildLeftGradientDrawable(brandingColor, ContextCompat.getColor(getContext(), R.color.background_surface), borderWidth, cornerRadius);

        return getStateListForDrawables(layerDrawable, pressedDrawable, enabledDrawable);
    }

    /**
     * States are checked in the order added and the first match wins: pressed, then disabled, then
     * selected, then the empty set, which matches anything. Given the callers, the second argument
     * (branding fill) serves the selected and default states, and the third (surface fill) serves
     * the pressed state.
     */
    private StateListDrawable getStateListForDrawables(Drawable disabled, Drawable selected, Drawable pressed) {

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        states.addState(new int[] {android.R.attr.state_selected}, selected);
        states.addState(new int[] {}, selected);

        return states;
    }

    private GradientDrawable buildRightGradientDrawable(@ColorInt int borderColor, @ColorInt int fillColor, int borderWidth, int cornerRadius) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(borderWidth, borderColor);

        // Eight values, as x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners; only the top-right and bottom-right corners are rounded, so the
        // left edge stays square.
        float[] radii = new float[8];
        radii[0] = 0;
        radii[1] = 0;
        radii[2] = cornerRadius;
        radii[3] = cornerRadius;
        radii[4] = cornerRadius;
        radii[5] = cornerRadius;
        radii[6] = 0;
        radii[7] = 0;
        gradientDrawable.setCornerRadii(radii);

        gradientDrawable.setColor(fillColor);

        return gradientDrawable;
    }

    private GradientDrawable buildLeftGradientDrawable(@ColorInt int borderColor, @ColorInt int fillColor, int borderWidth, int cornerRadius) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(borderWidth, borderColor);

        // Mirror of the right variant: the top-left and bottom-left corners are rounded, and the
        // right edge stays square.
        float[] radii = new float[8];
        radii[0] = cornerRadius;
        radii[1] = cornerRadius;
        radii[2] = 0;
        radii[3] = 0;
        radii[4] = 0;
        radii[5] = 0;
        radii[6] = cornerRadius;
        radii[7] = cornerRadius;
        gradientDrawable.setCornerRadii(radii);

        gradientDrawable.setColor(fillColor);

        return gradientDrawable;
    }

    /**
     * Colours line up with the state sets by index, and the first matching set wins: pressed gets
     * the branding colour, disabled gets dark_steel, selected gets the branding colour, and any
     * other state gets background_surface.
     */
    public static ColorStateList getSingleButtonForegroundStateList(Context context, @ColorInt int brandingColor) {
        return new ColorStateList(
                new int[][] {
                        { android.R.attr.state_pressed },
                        { -android.R.attr.state_enabled },
                        { android.R.attr.state_selected },
                        { },
                },
                new int[] {
                        brandingColor,
                        ContextCompat.getColor(context, R.color.dark_steel),
                        brandingColor,
                        ContextCompat.getColor(context, R.color.background_surface)}
        );
    }
}
