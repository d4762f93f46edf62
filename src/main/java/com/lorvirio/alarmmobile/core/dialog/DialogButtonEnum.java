package com.lorvirio.alarmmobile.core.dialog;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Description: Helper enum to help simplify the display of dialog buttons.
 */
public enum  DialogButtonEnum {

    /**
     * Each constant pairs two bundle keys: the int key holds a string resource ID and the string
     * key holds literal text for the same button.
     */
    POSITIVE_BUTTON("positive_button_resource_id", "positive_button_text"),
    NEGATIVE_BUTTON("negative_button_resource_id", "negative_button_text"),
    NEUTRAL_BUTTON("neutral_button_resource_id", "neutral_button_text");

    // The resource ID bundle key value.
    private final String mResourceIdBundleKey;

    // The dialog button text bundle key value.
    private final String mTextBundleKey;

    /**
     * DialogButtonEnum Constructor.
     *
     * @param resourceIdBundleKey The resource ID bundle key to provide from the Bundle.
     * @param textBundleKey The text bundle key to provide from the Bundle.
     */
    DialogButtonEnum(String resourceIdBundleKey, String textBundleKey) {
        mResourceIdBundleKey = resourceIdBundleKey;
        mTextBundleKey = textBundleKey;
    }

    /**
     * Gets the resource ID bundle key for the dialog button.
     *
     * @return The resource ID bundle key.
     */
    public String getResourceIdBundleKey() {
        return mResourceIdBundleKey;
    }

    /**
     * Gets the text bundle key for the dialog button.
     *
     * @return The text bundle key.
     */
    public String getTextBundleKey() {
        return mTextBundleKey;
    }

    /**
     * Sets the text for the given dialog button builder using the resource ID associated with the
     * specified dialog button enum value. The resource ID should be stored as an integer value
     * in the given bundle.
     *
     * @param builder The dialog builder whose button text will be set.
     * @param resourceId The resource ID of the text to be set.
     * @return Whether the text was set successfully.
     */
    private Boolean setButtonTextFromResource(MaterialDialog.Builder builder, int resourceId) {
        Boolean textWasSet;

        // Zero is what initButtonForDialog passes when the bundle has no int under the key, so it
        // means "not supplied".
        if (resourceId == 0) {
            // No valid resource was provided, so don't set anything.
            textWasSet = false;
        } else {
            switch (this) {
                case POSITIVE_BUTTON:
                    builder.positiveText(resourceId);
                    textWasSet = true;
                    break;
                case NEGATIVE_BUTTON:
                    builder.negativeText(resourceId);
                    textWasSet = true;
                    break;
                case NEUTRAL_BUTTON:
                    builder.neutralText(resourceId);
                    textWasSet = true;
                    break;
                // Reached only if a constant is added without a matching case here; that button
                // then gets no text and an error is logged.
                default:
                    textWasSet = false;
                    BaseLogger.e("Unknown DialogButtonEnum value.");
                    break;
            }
        }

        return textWasSet;
    }

    /**
     * Sets the text for the given dialog button builder using the textId associated with the
     * specified dialog button enum value. The textId should be stored as an string value
     * in the given bundle.
     *
     * @param builder The dialog builder whose button text will be set.
     * @param text The text to be set in the dialog.
     * @return Whether the text was set successfully.
     */
    private Boolean setButtonTextFromString(MaterialDialog.Builder builder, String text) {
        Boolean textWasSet;

        // Null and empty text both count as not supplied, so the string-based path never sets a
        // blank label.
        if (BaseStringUtils.isNullOrEmpty(text)) {
            // If we couldn't find valid text, then don't set anything.
            textWasSet = false;
        } else {
            switch (this) {
                case POSITIVE_BUTTON:
                    builder.positiveText(text);
                    textWasSet = true;
                    break;
                case NEGATIVE_BUTTON:
                    builder.negativeText(text);
                    textWasSet = true;
                    break;
                case NEUTRAL_BUTTON:
                    builder.neutralText(text);
                    textWasSet = true;
                    break;
                // As in setButtonTextFromResource, reached only for a constant with no case here.
                default:
                    textWasSet = false;
                    BaseLogger.e("Unknown DialogButtonEnum value.");
                    break;
            }
        }

        return textWasSet;
    }

    /**
     * Sets the color of the button corresponding to this enum.
     *
     * @param builder The builder used to create the dialog.
     * @param color The color to make the button.
     */
    private void setButtonColor(MaterialDialog.Builder builder, int color) {
        switch (this) {
            case POSITIVE_BUTTON:
                builder.positiveColor(color);
                break;
            case NEGATIVE_BUTTON:
                builder.negativeColor(color);
                break;
            case NEUTRAL_BUTTON:
                builder.neutralColor(color);
                break;
            // A constant missing here keeps its text but gets no color.
            default:
                BaseLogger.e("Unknown DialogButtonEnum value.");
                break;
        }
    }

    /**
     * Helper method to initialize a specific dialog button type. Helps clean up the number of repeated
     * if statement checks when assigning text and colors.
     *
     * @param bundle The bundle containing all of the parameters needed to construct a dialog.
     * @param builder The builder that creates the dialog.
     */
    private void initButtonForDialog(Bundle bundle, MaterialDialog.Builder builder) {
        // With a null bundle every button is left untouched, and initDialogButtons logs this error
        // once per constant.
        if (bundle == null) {
            BaseLogger.e("Cannot create dialog button because bundle was null.");
            return;
        }

        // Short-circuit: a non-zero resource ID wins and the string key is not read. Color is
        // applied only when some text was set, so a button with no text stays uncolored.
        if (setButtonTextFromResource(builder, bundle.getInt(getResourceIdBundleKey(), 0)) ||
                setButtonTextFromString(builder, bundle.getString(getTextBundleKey(), null))) {
            // If "branding_color" is absent, Bundle.getInt returns 0 and that value is still
            // passed to the builder.
            int color = bundle.getInt("branding_color");
            setButtonColor(builder, color);
        }
    }

    /**
     * Helper method to handle boiler plate code that initializes all valid dialog buttons.
     *
     * @param bundle The bundle containing all of the parameters needed to construct a dialog.
     * @param builder The builder that creates the dialog.
     */
    public static void initDialogButtons(Bundle bundle, MaterialDialog.Builder builder) {
        // Buttons are handled independently in declaration order (positive, negative, neutral); a
        // failure on one does not stop the others.
        for (DialogButtonEnum dialogButtonEnum : DialogButtonEnum.values()) {
            dialogButtonEnum.initButtonForDialog(bundle, builder);
        }
    }
}
