package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;

public class LightsUtils {

    /**
     * Generates a light badge based on either a single or group bridge item.
     *
     * @param view          The badge that needs its colors set.
     * @param lightItem     The light data that generates the badge colors.
     * @param resources     Accessor for color resources.
     */
    public static void setBadgeColor(View view, LightItem lightItem, Resources resources) {
        setBadgeColor(view,
                lightItem.getLightColorFormat(),
                Color.parseColor(lightItem.getHexStringColorCode()),
                LightsUtils.getClosestWhitePresetColor(lightItem.getKelvinPercentage()),
                resources);
    }

    /**
     * Generates a light badge based on either a single or group bridge item.
     *
     * @param view          The badge that needs its colors set.
     * @param actionLight   The light data that generates the badge colors.
     * @param resources     Accessor for color resources.
     */
    public static void setBadgeColor(View view, ActionLight actionLight, Resources resources) {
        int lightColorFormat = actionLight.getLightColorFormat();
        // The same parsed value fills both slots, since the format decides which one is used.
        setBadgeColor(view, lightColorFormat,
                tryParseColorValue(actionLight.getColorValue(), lightColorFormat),
                tryParseColorValue(actionLight.getColorValue(), lightColorFormat),
                resources);
    }

    /**
     * Generates a light badge based on standard formatted data.
     *
     * @param view          The badge that needs its colors set.
     * @param format        The light color format.
     * @param fillColor     The color used for formats 0 and 1.
     * @param outlineColor  The color used for format 3 (white presets).
     * @param resources     Accessor for color resources.
     */
    private static void setBadgeColor(View view, int format, int fillColor, int outlineColor, Resources resources) {
        // Format 2 and any unknown format leave the badge untouched.
        switch (format) {
            case 0:
            case 1:
                setBadgeColor(view, fillColor, false, resources);
                break;
            case 3:
                setBadgeColor(view, outlineColor, true, resources);
                break;
            default:
        }
    }

    /**
     * Generates a light badge based on standard formatted data.
     *
     * @param view          The badge that needs its colors set.
     * @param color         The color to use to fill the badge and potentially its border.
     * @param presets       A flag to indicate that the color came from a preset white selection.
     * @param resources     Accessor for color resources.
     */
    public static void setBadgeColor(View view, int color, boolean presets, Resources resources) {
        view.setVisibility(View.VISIBLE);

        LayerDrawable background = (LayerDrawable) view.getBackground();
        // Forces full alpha so the value can be matched against getClosestWhitePresetColor output,
        // which is also opaque.
        int whiteColor = 0xFF000000 | LightItem.WHITE_PRESETS[2];
        boolean whiteSelect = false;

        // The middle white preset is drawn with the plain white fill resource. The border takes
        // the light's color only for presets; otherwise it is a fixed black_40.
        if (presets && color == whiteColor) {
            whiteSelect = true;
        }

        LightsUtils.setBadgeItemColor(background, R.id.color_circle_fill,
                (whiteSelect) ? resources.getColor(R.color.white) : color);
        LightsUtils.setBadgeItemColor(background, R.id.color_circle_border,
                (!presets) ? resources.getColor(R.color.black_40) : color);
    }

    /**
     * Sets the background color of a badge item.
     *
     * @param background    The container layer background holding all the badge elements that needs to be updated.
     * @param layoutElement The layer ID containing the UI element whose color needs to be updated.
     * @param argb          The color to use for the element.
     */
    private static void setBadgeItemColor(LayerDrawable background, int layoutElement, int argb) {
        if (background != null) {
            GradientDrawable backgroundItem = ((GradientDrawable) background.findDrawableByLayerId(layoutElement));
            // mutate() keeps the new color from spreading to other views that share the same
            // drawable state.
            backgroundItem = ((GradientDrawable) backgroundItem.mutate());

            if (backgroundItem != null) {
                backgroundItem.setColor(argb);
            }
        }
    }

    /**
     * Takes a color-select layout and constructs the visual swatch for a color preset.
     *
     * @param presetLayout          The current color-select layout that needs to be augmented.
     * @param showDefaultColor      The flag to indicate that the default color handling applies; the fill
     *                              switches to the second color when the first matches the middle white preset.
     * @param presets               The set of preset colors available to a light.
     */
    public static void initPresetLayout(RelativeLayout presetLayout, boolean showDefaultColor, int[] presets) {
        final View presetColor = presetLayout.findViewById(R.id.light_color_preset_default_view);

        if (presetColor != null) {
            LayerDrawable drawable = (LayerDrawable) presetColor.getBackground();

            if (drawable != null) {
                GradientDrawable presetView = ((GradientDrawable) drawable.findDrawableByLayerId(R.id.small_center_color));
                // presets must hold at least three entries: default, actual and stroke.
                int defaultColor = presets[0];
                int actualColor = presets[1];
                int strokeColor = presets[2];
                boolean defaultCheck = false;
                // Half alpha here, unlike the opaque value in the badge check, so only a default
                // given at that alpha matches.
                int presetDefaultColor = 0x80000000 | LightItem.WHITE_PRESETS[2];

                if (showDefaultColor && (defaultColor == presetDefaultColor)) {
                    defaultCheck = true;
                }

                if (presetView != null) {
                    presetView.setColor((defaultCheck) ? actualColor : defaultColor);
                    presetView.setStroke(ScreenUtils.dpToPixels(1f), (!showDefaultColor) ? strokeColor : defaultColor);
                }
            }
        }
    }

    /**
     * Changes the visibility of a selection indicator for a color preset.
     *
     * @param presetLayout      The container layout for this preset.
     * @param isSelected        The state of this preset.
     */
    public static void changeSelectionForPreset(RelativeLayout presetLayout, boolean isSelected) {
        final View presetView = presetLayout.findViewById(R.id.light_color_preset_selected_view);

        if (presetView != null) {
            presetView.setVisibility((isSelected) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Attempts to parse a color string based on a valid light format.
     *
     * @param value         String representation of a color.
     * @param format        Valid format for the color.
     *
     * @return      Color that represents the string value, or 0x0.
     */
    private static int tryParseColorValue(String value, int format) {
        try {
            switch (format) {
                case 0:
                    // Format 0 always gets a fixed gray, whatever the value is.
                    return Color.parseColor("#888888");
                case 1:
                    return Color.parseColor(value);
                case 3:
                    return LightsUtils.getClosestWhitePresetColor(Integer.parseInt(value));
                default:
                    return 0x0;
            }
        } catch (Exception e) {
            return 0x0;
        }
    }

    /**
     * Converts a bounded value into the closest preset white color.
     *
     * @param value             Value to convert into a white preset.
     *
     * @return  The preset color.
     */
    public static int getClosestWhitePresetColor(int value) {
        // The bands are 0-12, then 13-37, 38-62, and so on, each 25 wide. Values past the last
        // band, and negative ones, fall back to the last and first presets. Example: 40 is in band
        // index 2.
        int[] whitePresets = LightItem.WHITE_PRESETS;
        int start = 0;
        int color = whitePresets[0];
        int range = 12;
        int size = whitePresets.length;

        for (int i = 0; i < size; ++i) {
            if (Utils.isBetween(value, start, range)) {
                color = whitePresets[i];
                break;
            } else if (i == (size - 1)) {
                color = whitePresets[i];
                break;
            } else {
                start = range + 1;
                range += 25;
            }
        }

        // Alpha is forced opaque so the result can be compared with or drawn directly.
        return (0xFF000000 | color);
    }

    /**
     * Determines whether a selected color value is a built-in white preset
     *
     * @param colorValue        Color to check.
     * @param whitePresets        List of white presets.
     *
     * @return  true if the color is a white preset.
     */
    public static boolean isPreset(int colorValue, int[] whitePresets) {
        return Utils.integerExistsInIntArray(colorValue, whitePresets);
    }

    /**
     * Determines whether a progress value from a seekbar indicates a white preset was reached.
     *
     * @param progressValue     Progress value.
     *
     * @return  The index of the preset whose progress was reached; otherwise -1.
     */
    public static int isWhiteDimmerProgressWhitePreset(int progressValue) {
        for (int i=0; i < LightItem.WHITE_PRESETS.length; ++i) {
            // Preset i sits at progress i*25, for example index 2 at 50.
            if (progressValue == (i * 25)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Constructs a command for updating a light.
     *
     * @param light         Light that needs to be controlled.
     * @param level         Brightness level.
     * @param isOn          On or off state.
     *
     * @return              Command object to send in a request.
     */
    public static SingleLightCommandWithDimming buildLightCommand(LightItem light, int level, boolean isOn) {
        return new SingleLightCommandWithDimming(light.getLightId(), level, isOn,
                light.getHexStringColorCode(), light.getLightColorFormat(), light.getKelvinPercentage());
    }

    /**
     * Converts a reported color value into a properly formed hex string.
     *
     * @param color         Color to parse.
     * @param intensity     When false, the alpha bits are flipped before conversion.
     *
     * @return Hex string.
     */
    public static String hexColorStringFromHexColorCode(int color, boolean intensity) {
        // Flipping the top byte toggles alpha, for example turning opaque into 00 alpha.
        // Integer.toHexString drops leading zeros.
        String hexColor = Integer.toHexString(intensity ? color : color ^ 0xFF000000);

        if(hexColor != null) {
            // Pads to at least six digits, for example "ff" to "0000ff". Longer strings keep all
            // eight digits, including alpha.
            hexColor = ("000000" + hexColor).substring(hexColor.length());
        }
        return hexColor;
    }

    /**
     * Converts a reported color value into a properly formed hex string.
     *
     * @param color         Color to parse.
     *
     * @return Hex string.
     */
    public static String rawHexColorStringFromHexColorCode(int color) {
        String hexColor = Integer.toHexString(color);

        if(hexColor != null) {
            hexColor = ("000000" + hexColor).substring(hexColor.length());
        }

        return "#" + hexColor;
    }

    /**
     * Change the progress bar for a seek bar based on a new drawable.
     *
     * @param context       Container context used to retrieve resources.
     * @param seekBar       SeekBar that needs its drawable reset.
     * @param drawable      Drawable to use for the progress bar.
     */
    public static void setSeekBarColor(Context context, SeekBar seekBar, int drawable) {
        // The old bounds are copied because a new drawable starts with empty bounds and would not
        // draw until the next layout.
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, drawable));
        seekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Sets the appropriate seekbar colors based on the light or group's on or off state.
     *
     * @param context       Container context used to retrieve resources.
     * @param seekbar       The progress seekbar whose color needs updating.
     * @param onState       The light on state.
     */
    public static void setSeekBarColorOnOff(Context context, SeekBar seekbar, boolean onState) {
        LightsUtils.setSeekBarColor(context, seekbar, (onState) ? R.drawable.progress : R.drawable.progress_off);
        LightsUtils.setSeekBarThumbColor(context, seekbar, (onState) ? R.color.lights_on : R.color.gray_40);
    }

    /**
     * Sets the color of the seekbar thumb.
     *
     * @param context   Container context used to retrieve resources.
     * @param seekBar   SeekBar that needs its resource reset.
     * @param color     Resource reference for a color.
     */
    public static void setSeekBarThumbColor(Context context, SeekBar seekBar, int color) {
        // MULTIPLY tints the thumb while keeping its shading. The color argument is a resource id,
        // not a color value.
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Retrieves a light's initial brightness value, and caches the result. This value is to ensure
     * that controlled lights can at least return to the state the light was polled in.
     *
     * @param item  Light that needs to be queried and evaluated, as well as updated.
     *
     * @return  The light level, or 255 for push buttons and non-dimmable lights that are on.
     */
    public static int getDimmingValueFromLightItem(LightItem item) {
        // Off, dimmable lights report 0. Push buttons always report 255, even when off.
        int level = 0;

        if (item.getLightOnState()) {
            if (item.supportsDimming()) {
                level = item.getLightLevel();
            } else {
                level = 255;
            }
        }

        if (item.isPushButton()) {
            level = 255;
        }

        // Only a positive level is written back, so an off light keeps the level it had last.
        if (level > 0) {
            item.setLightLevel(level);
        }

        return level;
    }
}
