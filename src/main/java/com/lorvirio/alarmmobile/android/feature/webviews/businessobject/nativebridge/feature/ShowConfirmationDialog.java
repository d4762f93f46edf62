package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarButton;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web View call from an Ember page to show a native confirmation modal.
 * <p>
 * Allows the Ember app to defer to the native app to present critical
 * confirmation dialogs.
 */
public class ShowConfirmationDialog extends BaseNativeBridgeFeature {
    /**
     * Constructor
     */
    ShowConfirmationDialog() {
        super(NativeBridgeFeatureEnum.SHOW_CONFIRMATION_DIALOG);
    }

    /**
     * Show a native confirmation modal.
     *
     * @param features The collection of Ember features that this class can interact with.
     * @param data     The JSON data object sent from javascript in an "execute" call.
     */
    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature features, JSONObject data) {
        // A missing or non-array "buttons" value yields null here, so the check below rejects the
        // call before any dialog is built.
        JSONArray toolbarButtonJsonArray = data.optJSONArray("buttons");

        // The dialog is not cancelable, so without buttons it could never be dismissed.
        if (toolbarButtonJsonArray == null || toolbarButtonJsonArray.length() == 0) {
            return getErrorResponse("No buttons defined for confirmation modal; cannot show native modal because it would block UI.");
        }

        // Parse out the title and message from the "data" object
        String title = data.optString("title");
        // optString returns "" for a missing key, so an absent title or message gives an empty
        // line rather than a null.
        String message = data.optString("message");

        TextView dialogText = new TextView(features.getContext());

        dialogText.setText(Html.fromHtml(message));

        // Buttons are keyed by type, not position: a second button of the same type replaces the
        // first on the builder and overwrites its action path in the bundle.
        AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(features.getDialogListenerTag(), 0)
                .title(Html.fromHtml(title))
                .message(Html.fromHtml(message))
                .cancelable(false);

        Bundle bundleExtraArgs = new Bundle();

        // An empty array is rejected by the check above, so at least one entry is read here.
        for (int i = 0; i < toolbarButtonJsonArray.length(); i++) {
            JSONObject buttonDataObject = toolbarButtonJsonArray.optJSONObject(i);

            // One malformed entry aborts the whole dialog, even if earlier buttons were already
            // added to the builder.
            if (buttonDataObject == null) {
                return getErrorResponse("Confirmation modal button was not defined properly; cannot show native modal because it would hinder functionality.");
            }

            ToolbarButton toolbarButton = new ToolbarButton(buttonDataObject);

            // Key under which the button's action path is stored: 0 cancel, 1 confirm, 2 other
            int buttonWhich;

            if (toolbarButton.isCancelType()) {
                dialogBuilder.negativeButton(toolbarButton.getText());
                buttonWhich = 0;
            } else if (toolbarButton.isConfirmType()) {
                dialogBuilder.positiveButton(toolbarButton.getText());
                buttonWhich = 1;
            } else {
                dialogBuilder.neutralButton(toolbarButton.getText());
                buttonWhich = 2;
            }

            // The key must match the buttonTappedType that EmberWebViewFragment.onDialogFinished
            // uses to look up the path, which it then runs as JavaScript.
            bundleExtraArgs.putString(String.valueOf(buttonWhich), toolbarButton.getActionPath());
        }

        dialogBuilder.extraArgs(bundleExtraArgs);

        features.showConfirmationDialog(dialogBuilder);

        // A null response means success with nothing to send back.
        return null;
    }
}
