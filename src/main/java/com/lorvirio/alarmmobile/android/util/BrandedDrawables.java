/*
 * Builds Android button backgrounds and text color lists at runtime, painted in a brand color the
 * caller passes in. Each builder creates new GradientDrawable shapes. Some builders stack two
 * shapes in a LayerDrawable, insetting the upper one by one dp so that it paints over part of the
 * lower shape's border. The shapes are then mapped to view states through a StateListDrawable. The
 * left, right and toggle builders take corner radii from the two private helpers and mirror their
 * insets when RTLUtil.isRTL() is true, unless neverSwapForRTL is passed. Pixel sizes come from the
 * static ONE_DP and FOUR_DP fields, which are computed when the class is loaded.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Every member is static, and the class holds no state beyond the two pixel sizes below.
 */
public class BrandedDrawables {

    /**
     * Computed once, when the class initializes, through ScreenUtils.dpToPixels and truncated by
     * the int cast, so a result of 2.75 becomes 2. It serves as both stroke width and layer inset,
     * so a stroke and the inset that covers it are always the same whole number of pixels.
     */
    private static int ONE_DP = (int) ScreenUtils.dpToPixels(1);
    /**
     * Corner radius for the left, right and dropdown shapes; the single button reads its radius
     * from a dimension resource instead.
     */
    private static int FOUR_DP = (int) ScreenUtils.dpToPixels(4);

    /**
     * SRC_IN keeps the drawable's alpha and paints the resolved color wherever it is opaque, so an
     * icon of any color comes out as a solid silhouette in colorRscId's color.
     */
    public static Drawable tintDrawable(Resources resources, int drawableId, int colorRscId) {
        Drawable drawable = resources.getDrawable(drawableId);
        drawable.mutate(); // Will not affect other drawables created with this same resource id
        drawable.setColorFilter(resources.getColor(colorRscId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * StateListDrawable uses the first entry whose state spec matches, so order matters here. A
     * button that is both focused and pressed shows disableFill, not enterFill, because the
     * focused entry comes first.
     */
    public static StateListDrawable getBackgroundButtonSingleBrandedDrawable(Resources res, int brandedColor, boolean filledButton) {
        StateListDrawable drawable;

        final int cornerRadius = (int) res.getDimension(R.dimen.single_button_corner_radius);
        // One disableFill instance, loaded from a resource and not mutated here, serves both the
        // focused and the disabled entries.
        GradientDrawable disableFill = (GradientDrawable) res.getDrawable(R.drawable.background_button_single_disabled);

        GradientDrawable normalFill = new GradientDrawable();
        normalFill.setCornerRadius(cornerRadius);

        // enterFill is always a solid brand color for pressed and selected. In the filled case
        // normalFill gets the same color, so only focus and disabled look different.
        GradientDrawable enterFill = new GradientDrawable();
        enterFill.setCornerRadius(cornerRadius);
        enterFill.setColor(brandedColor);

        if (filledButton) {
            normalFill.setColor(brandedColor);
        } else {
            // In the outline style, normal and entered states share a brand stroke of the same
            // width, so the outline stays in place while the fill switches from background_surface
            // to brand color.
            final int borderSize = (int) res.getDimension(R.dimen.single_button_stroke_width);

            normalFill.setStroke(borderSize, brandedColor);
            enterFill.setStroke(borderSize, brandedColor);

            normalFill.setColor(res.getColor(R.color.background_surface));
        }

        drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, disableFill);
        drawable.addState(new int[]{android.R.attr.state_pressed}, enterFill);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableFill);
        drawable.addState(new int[]{android.R.attr.state_selected}, enterFill);
        // The empty spec matches every state, so it has to be added last; placed earlier, it would
        // shadow every entry after it.
        drawable.addState(new int[]{}, normalFill);

        return drawable;
    }

    /**
     * Defaults to the outline style, with filledButton set to false.
     */
    public static StateListDrawable getBackgroundButtonSingleBrandedDrawable(Resources res, int brandedColor) {
        return getBackgroundButtonSingleBrandedDrawable(res, brandedColor, false);
    }

    /**
     * Returns a ColorStateList for a branded text button. When focused or disabled, the dark steel
     * color is shown; when pressed or selected, white is shown. Otherwise, the primaryColor that was
     * passed into the function will be returned.
     * @param context Context to be used.
     * @param primaryColor Resolved color when in none of the above states.
     * @return ColorStateList for changing the color of a textButton.
     */
    public static ColorStateList getSingleButtonForegroundStateList(@NonNull Context context, @ColorInt int primaryColor) {
        // The state specs follow the same order as getBackgroundButtonSingleBrandedDrawable, and
        // ColorStateList also takes the first match, so text and background pair up: focused or
        // disabled gives dark_steel text over disableFill, and pressed or selected gives white
        // over the brand fill.
        return new ColorStateList(new int[][] {
                new int[] {android.R.attr.state_focused},
                new int[] {android.R.attr.state_pressed},
                new int[] {-android.R.attr.state_enabled},
                new int[] {android.R.attr.state_selected},
                new int[] {} },
                new int[] {
                        ContextCompat.getColor(context, R.color.dark_steel),
                        ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.dark_steel),
                        ContextCompat.getColor(context, R.color.white),
                        primaryColor
                });
    }

    /**
     * The helper rounds the top-left and bottom-left corners when neverSwapForRTL is true or the
     * layout is not RTL, and the right corners otherwise; the insets below follow the same
     * condition.
     */
    public static StateListDrawable getBackgroundButtonLeftBrandedDrawable(Resources res, int brandedColor, boolean neverSwapForRTL) {
        final int borderSize = (int) res.getDimension(R.dimen.single_button_stroke_width);
        final int cornerRadius = (int) res.getDimension(R.dimen.single_button_corner_radius);

        float[] cornerRadii = getCornerRadiiValuesForLeftDrawables(neverSwapForRTL);

        // Focus, Pressed, Disabled
        GradientDrawable focusFill = new GradientDrawable();
        // Stroke and fill share one color, so focusFill draws as a solid shape with no visible
        // border.
        focusFill.setStroke(ONE_DP, res.getColor(R.color.left_right_button_fill));
        focusFill.setCornerRadii(cornerRadii);
        focusFill.setColor(res.getColor(R.color.left_right_button_fill));

        // Normal
        GradientDrawable outerBorder = new GradientDrawable();
        outerBorder.setStroke(ONE_DP, res.getColor(R.color.button_border));
        outerBorder.setCornerRadii(cornerRadii);
        outerBorder.setColor(res.getColor(R.color.background_surface));

        GradientDrawable innerBorderCutout = new GradientDrawable();
        innerBorderCutout.setStroke(ONE_DP, Color.WHITE);
        innerBorderCutout.setCornerRadii(cornerRadii);
        innerBorderCutout.setColor(Color.TRANSPARENT);

        // The second layer is drawn over the first, so the cutout's stroke can paint over the
        // outer layer's border.
        LayerDrawable normalFill = new LayerDrawable(new GradientDrawable[] {outerBorder, innerBorderCutout});
        normalFill.setLayerInset(0, 0, 0, 0, 0);

        // The inner layer is inset one dp on three sides but zero on the right, so its white
        // stroke lands on the outer button_border stroke along the right edge and covers it. The
        // border stays visible on the left, top and bottom; the else branch mirrors this for RTL.
        if (neverSwapForRTL || !RTLUtil.isRTL()) {
            normalFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        } else {
            normalFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        }

        // Selected
        GradientDrawable brandedOuter = new GradientDrawable();
        brandedOuter.setStroke(ONE_DP, brandedColor);
        brandedOuter.setCornerRadii(cornerRadii);
        brandedOuter.setColor(Color.WHITE);

        GradientDrawable selectedCenterCutout = new GradientDrawable();
        selectedCenterCutout.setStroke(ONE_DP, res.getColor(R.color.background_surface));
        selectedCenterCutout.setCornerRadii(cornerRadii);
        selectedCenterCutout.setColor(res.getColor(R.color.background_surface));

        // The cutout's background_surface fill sits over a white-filled shape with a brand stroke.
        LayerDrawable enterFill = new LayerDrawable(new GradientDrawable[] {brandedOuter, selectedCenterCutout});
        enterFill.setLayerInset(0, 0, 0, 0, 0);

        if (neverSwapForRTL || !RTLUtil.isRTL()) {
            // A negative inset stretches the cutout one dp past the right edge. This pushes its
            // own stroke outside the bounds and lets its fill cover the brand border on that side,
            // leaving the brand border on the left, top and bottom.
            enterFill.setLayerInset(1, ONE_DP, ONE_DP, ONE_DP * -1, ONE_DP);
        } else {
            enterFill.setLayerInset(1, ONE_DP * -1, ONE_DP, ONE_DP, ONE_DP);
        }

        // Focus, pressed and disabled are checked before selected, so a selected button that is
        // also pressed shows focusFill rather than enterFill.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, focusFill);
        drawable.addState(new int[]{android.R.attr.state_pressed}, focusFill);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, focusFill);
        drawable.addState(new int[]{android.R.attr.state_selected}, enterFill);
        drawable.addState(new int[]{}, normalFill);

        return drawable;
    }

    /**
     * Defaults to mirroring for RTL, with neverSwapForRTL set to false.
     */
    public static StateListDrawable getBackgroundButtonLeftBrandedDrawable(Resources res, int brandedColor) {
        return getBackgroundButtonLeftBrandedDrawable(res, brandedColor, false);
    }

    /**
     * Mirror image of the left builder: the right corners are rounded, and the covered edge is the
     * left one in LTR or when neverSwapForRTL is true.
     */
    public static StateListDrawable getBackgroundButtonRightBrandedDrawable(Resources res, int brandedColor, boolean neverSwapForRTL) {
        float[] cornerRadii = getCornerRadiiValuesForRightDrawables(neverSwapForRTL);

                // Focus, Pressed, Disabled
                GradientDrawable focusFill = new GradientDrawable();
                focusFill.setStroke(ONE_DP, res.getColor(R.color.left_right_button_fill));
                focusFill.setCornerRadii(cornerRadii);
                focusFill.setColor(res.getColor(R.color.left_right_button_fill));

                // Normal
                GradientDrawable outerBorder = new GradientDrawable();
                outerBorder.setStroke(ONE_DP, res.getColor(R.color.button_border));
                outerBorder.setCornerRadii(cornerRadii);
                outerBorder.setColor(res.getColor(R.color.background_surface));

                GradientDrawable innerBorderCutout = new GradientDrawable();
                innerBorderCutout.setStroke(ONE_DP, Color.WHITE);
                innerBorderCutout.setCornerRadii(cornerRadii);
                innerBorderCutout.setColor(Color.TRANSPARENT);

                LayerDrawable normalFill = new LayerDrawable(new GradientDrawable[] {outerBorder, innerBorderCutout});
                normalFill.setLayerInset(0, 0, 0, 0, 0);

                if (neverSwapForRTL || !RTLUtil.isRTL()) {
                    // A zero left inset puts the inner white stroke on the outer border's left
                    // edge; the button_border stays visible on the top, right and bottom.
                    normalFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
                }else{
                    normalFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
                }

                // Selected
                GradientDrawable brandedOuter = new GradientDrawable();
                brandedOuter.setStroke(ONE_DP, brandedColor);
                brandedOuter.setCornerRadii(cornerRadii);
                brandedOuter.setColor(Color.WHITE);

                GradientDrawable selectedCenterCutout = new GradientDrawable();
                selectedCenterCutout.setStroke(ONE_DP, res.getColor(R.color.background_surface));
                selectedCenterCutout.setCornerRadii(cornerRadii);
                selectedCenterCutout.setColor(res.getColor(R.color.background_surface));

                LayerDrawable enterFill = new LayerDrawable(new GradientDrawable[] {brandedOuter, selectedCenterCutout});
                enterFill.setLayerInset(0, 0, 0, 0, 0);

                if (neverSwapForRTL || !RTLUtil.isRTL()) {
                    // A negative left inset pushes the cutout one dp past the left edge, so its
                    // fill covers the brand stroke there.
                    enterFill.setLayerInset(1, ONE_DP*-1, ONE_DP, ONE_DP, ONE_DP);
                }else{
                    enterFill.setLayerInset(1, ONE_DP, ONE_DP, ONE_DP * -1, ONE_DP);
                }

                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_focused}, focusFill);
                drawable.addState(new int[]{android.R.attr.state_pressed}, focusFill);
                drawable.addState(new int[]{-android.R.attr.state_enabled}, focusFill);
                drawable.addState(new int[]{android.R.attr.state_selected}, enterFill);
                drawable.addState(new int[]{}, normalFill);

                return drawable;
            }

    /**
     * There is no neverSwapForRTL here, so the shape always follows RTLUtil.isRTL(); the corner
     * helper gets false for the same reason.
     */
    public static StateListDrawable getBackgroundButtonToggleLeftBrandedDrawable(Resources res, int brandedColor) {
        float[] cornerRadii = getCornerRadiiValuesForLeftDrawables(false);

        // Focus, Pressed, Disabled
        GradientDrawable normalOuterFill = new GradientDrawable();
        normalOuterFill.setStroke(ONE_DP, brandedColor);
        normalOuterFill.setCornerRadii(cornerRadii);
        normalOuterFill.setColor(brandedColor);

        // A brand stroke with a transparent fill, laid over a brand-filled outer shape, so
        // normalFill renders as solid brand color. selectedFill below is built the same way and
        // looks alike.
        GradientDrawable normalCutout = new GradientDrawable();
        normalCutout.setStroke(ONE_DP, brandedColor);
        normalCutout.setCornerRadii(cornerRadii);
        normalCutout.setColor(Color.TRANSPARENT);

        LayerDrawable normalFill = new LayerDrawable(new GradientDrawable[] {normalOuterFill, normalCutout});
        normalFill.setLayerInset(0, 0, 0, 0, 0);

        if (!RTLUtil.isRTL()) {
            normalFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        } else {
            normalFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        }

        // Default
        GradientDrawable defaultOuter = new GradientDrawable();
        defaultOuter.setStroke(ONE_DP, brandedColor);
        defaultOuter.setCornerRadii(cornerRadii);
        defaultOuter.setColor(brandedColor);

        GradientDrawable defaultCutout = new GradientDrawable();
        // A background_surface fill and stroke over the brand outer shape. With the insets below,
        // the brand border shows on the left, top and bottom, while the right edge's border is
        // painted over.
        defaultCutout.setStroke(ONE_DP, res.getColor(R.color.background_surface));
        defaultCutout.setCornerRadii(cornerRadii);
        defaultCutout.setColor(res.getColor(R.color.background_surface));

        LayerDrawable defaultFill = new LayerDrawable(new GradientDrawable[] {defaultOuter, defaultCutout});
        defaultFill.setLayerInset(0, 0, 0, 0, 0);

        if (!RTLUtil.isRTL()) {
            defaultFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        } else {
            defaultFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        }

        // Selected
        GradientDrawable selectedOuter = new GradientDrawable();
        selectedOuter.setStroke(ONE_DP, brandedColor);
        selectedOuter.setCornerRadii(cornerRadii);
        selectedOuter.setColor(brandedColor);

        GradientDrawable selectedInner = new GradientDrawable();
        selectedInner.setStroke(ONE_DP, brandedColor);
        selectedInner.setCornerRadii(cornerRadii);
        selectedInner.setColor(brandedColor);

        LayerDrawable selectedFill = new LayerDrawable(new GradientDrawable[] {selectedOuter, selectedInner});
        selectedFill.setLayerInset(0, 0, 0, 0, 0);

        if (!RTLUtil.isRTL()) {
            selectedFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        } else {
            selectedFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        }

        // Focused, pressed and disabled come first, so a selected toggle that is also pressed
        // shows normalFill; the empty spec last makes defaultFill the fallback.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, normalFill);
        drawable.addState(new int[]{android.R.attr.state_pressed}, normalFill);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalFill);
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedFill);
        drawable.addState(new int[]{}, defaultFill);

        return drawable;
    }

    public static StateListDrawable getBackgroundButtonToggleRightBrandedDrawable(Resources res, int brandedColor) {
        // Same layering as the left toggle, with right corners rounded and every inset mirrored:
        // zero on the left in LTR, zero on the right in RTL.
        float[] cornerRadii = getCornerRadiiValuesForRightDrawables(false);

        // Focus, Pressed, Disabled
        GradientDrawable normalOuterFill = new GradientDrawable();
        normalOuterFill.setStroke(ONE_DP, brandedColor);
        normalOuterFill.setCornerRadii(cornerRadii);
        normalOuterFill.setColor(brandedColor);

        GradientDrawable normalCutout = new GradientDrawable();
        normalCutout.setStroke(ONE_DP, brandedColor);
        normalCutout.setCornerRadii(cornerRadii);
        normalCutout.setColor(Color.TRANSPARENT);

        LayerDrawable normalFill = new LayerDrawable(new GradientDrawable[] {normalOuterFill, normalCutout});
        normalFill.setLayerInset(0, 0, 0, 0, 0);

        if (!RTLUtil.isRTL()) {
            normalFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        } else {
            normalFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        }

        // Default
        GradientDrawable defaultOuter = new GradientDrawable();
        defaultOuter.setStroke(ONE_DP, brandedColor);
        defaultOuter.setCornerRadii(cornerRadii);
        defaultOuter.setColor(brandedColor);

        GradientDrawable defaultCutout = new GradientDrawable();
        defaultCutout.setStroke(ONE_DP, res.getColor(R.color.background_surface));
        defaultCutout.setCornerRadii(cornerRadii);
        defaultCutout.setColor(res.getColor(R.color.background_surface));

        LayerDrawable defaultFill = new LayerDrawable(new GradientDrawable[] {defaultOuter, defaultCutout});
        defaultFill.setLayerInset(0, 0, 0, 0, 0);

        // In LTR the zero left inset covers the brand border on the left edge with
        // background_surface, mirroring the left toggle.
        if (!RTLUtil.isRTL()) {
            defaultFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        } else {
            defaultFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        }

        // Selected
        GradientDrawable selectedOuter = new GradientDrawable();
        selectedOuter.setStroke(ONE_DP, brandedColor);
        selectedOuter.setCornerRadii(cornerRadii);
        selectedOuter.setColor(brandedColor);

        GradientDrawable selectedInner = new GradientDrawable();
        selectedInner.setStroke(ONE_DP, brandedColor);
        selectedInner.setCornerRadii(cornerRadii);
        selectedInner.setColor(brandedColor);

        LayerDrawable selectedFill = new LayerDrawable(new GradientDrawable[] {selectedOuter, selectedInner});
        selectedFill.setLayerInset(0, 0, 0, 0, 0);

        if (!RTLUtil.isRTL()) {
            selectedFill.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        } else {
            selectedFill.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        }

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, normalFill);
        drawable.addState(new int[]{android.R.attr.state_pressed}, normalFill);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalFill);
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedFill);
        drawable.addState(new int[]{}, defaultFill);

        return drawable;
    }

    /**
     * A single layered shape, not a state list, so it looks the same in every view state.
     */
    public static LayerDrawable getBackgroundButtonDropdownTopBrandedDrawable(Resources res, int strokeColor) {
        // Round only the leading top corner, depending on RTL
        GradientDrawable mainFill = new GradientDrawable();
        mainFill.setStroke(ONE_DP, strokeColor);
        if (RTLUtil.isRTL()) {
            // setCornerRadii takes x and y radius pairs for top-left, top-right, bottom-right and
            // bottom-left in that order, so values 2 and 3 round the top-right corner.
            mainFill.setCornerRadii(new float[] {0,0,FOUR_DP,FOUR_DP,0,0,0,0});
        } else {
            mainFill.setCornerRadii(new float[] {FOUR_DP,FOUR_DP,0,0,0,0,0,0});
        }
        mainFill.setColor(res.getColor(R.color.background_surface));

        // Round only the leading top corner, depending on RTL
        GradientDrawable bottomBackground = new GradientDrawable();
        // This stroke is background_surface rather than strokeColor, so wherever it lands on
        // mainFill's border it hides that part of the border.
        bottomBackground.setStroke(ONE_DP, res.getColor(R.color.background_surface));
        // These radii are switched for RTL the same way as the main layer, so both layers round
        // the same corner.
        if (RTLUtil.isRTL()) {
            bottomBackground.setCornerRadii(new float[] {0,0,FOUR_DP,FOUR_DP,0,0,0,0});
        } else {
            bottomBackground.setCornerRadii(new float[] {FOUR_DP,FOUR_DP,0,0,0,0,0,0});
        }
        bottomBackground.setColor(Color.TRANSPARENT);


        LayerDrawable drawable = new LayerDrawable(new GradientDrawable[] {mainFill, bottomBackground});
        drawable.setLayerInset(0, 0, 0, 0, 0);
        if (RTLUtil.isRTL()) {
            // The zero inset on the trailing side (left in RTL, right in LTR) lays the
            // background_surface stroke over mainFill's border on that edge. The border stays
            // visible on the leading, top and bottom edges.
            drawable.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
        } else {
            drawable.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
        }


        return drawable;
    }

    /**
     * Both bottom corners are rounded by FOUR_DP and the shape is symmetric, so unlike the top
     * piece it needs no RTL branch.
     */
    public static LayerDrawable getBackgroundButtonDropdownBrandedDrawable(Resources res, int strokeColor) {
        // Round only the bottom corners
        GradientDrawable mainFill = new GradientDrawable();
        mainFill.setStroke(ONE_DP, strokeColor);
        mainFill.setCornerRadii(new float[] {0,0,0,0,FOUR_DP,FOUR_DP,FOUR_DP,FOUR_DP});
        mainFill.setColor(res.getColor(R.color.background_surface));

        // Round only the bottom corners
        GradientDrawable bottomBackground = new GradientDrawable();
        bottomBackground.setStroke(ONE_DP, res.getColor(R.color.background_surface));
        bottomBackground.setCornerRadii(new float[] {0,0,0,0,FOUR_DP,FOUR_DP,FOUR_DP,FOUR_DP});
        bottomBackground.setColor(Color.TRANSPARENT);


        LayerDrawable drawable = new LayerDrawable(new GradientDrawable[] {mainFill, bottomBackground});
        drawable.setLayerInset(0, 0, 0, 0, 0);
            // A zero top inset lays the background_surface stroke over mainFill's top border,
            // leaving the border on the left, right and bottom edges.
            drawable.setLayerInset(1, ONE_DP, 0, ONE_DP, ONE_DP);

        return drawable;
    }


    /**
     * Returns a new array of eight values as x and y pairs for top-left, top-right, bottom-right
     * and bottom-left. The LTR case rounds both left corners, and the RTL case rounds both right
     * ones.
     */
    private static float[] getCornerRadiiValuesForLeftDrawables(boolean neverSwapForRTL) {
        if (neverSwapForRTL || !RTLUtil.isRTL()) {
            return new float[] {FOUR_DP, FOUR_DP, 0, 0, 0, 0, FOUR_DP, FOUR_DP};
        } else {
            return new float[] {0, 0, FOUR_DP, FOUR_DP, FOUR_DP, FOUR_DP, 0, 0};
        }
    }

    /**
     * Exact mirror of the left helper, so a left and a right piece built with the same
     * neverSwapForRTL value round opposite ends.
     */
    private static float[] getCornerRadiiValuesForRightDrawables(boolean neverSwapForRTL) {
        if (neverSwapForRTL || !RTLUtil.isRTL()) {
            return new float[] {0, 0, FOUR_DP, FOUR_DP, FOUR_DP, FOUR_DP, 0, 0};
        } else {
            return new float[] {FOUR_DP, FOUR_DP, 0, 0, 0, 0, FOUR_DP, FOUR_DP};
        }
    }


}
