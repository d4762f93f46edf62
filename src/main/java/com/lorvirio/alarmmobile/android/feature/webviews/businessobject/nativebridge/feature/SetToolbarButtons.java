/*
 * Bridge action that rebuilds the native toolbar from a payload holding "backButtons" and
 * "contextButtons" JSON arrays. Each entry becomes a ToolbarButton whose click runs its action
 * path as JavaScript through the ember client feature. The button's type decides whether it
 * becomes the back call, the cancel listener, the add listener or a plain context button. The
 * result is passed on as one new ToolbarCollection; on a null payload or a JSON error, an empty
 * collection is set before the error response is returned.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarButton;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetToolbarButtons extends BaseNativeBridgeFeature {
    SetToolbarButtons() {
        super(NativeBridgeFeatureEnum.SET_TOOLBAR_BUTTONS);
    }

    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        // Final alias that the anonymous Runnable below captures.
        final EmberClientFeature javaScriptInterface = emberClientFeature;

        // A null payload is handled here even though the enum marks this action as needing data:
        // the toolbar is cleared, then the error response is returned.
        if (featureData == null) {
            emberClientFeature.setToolbarButtons(new ToolbarCollection());
            return getErrorResponse("No toolbar collection data.");
        }

        try {
            // optJSONArray yields null for a missing key or a non-array value, so either list may
            // be skipped independently.
            final JSONArray backButtonList = featureData.optJSONArray("backButtons");
            final JSONArray toolbarButtonList = featureData.optJSONArray("contextButtons");
            final ArrayList<ToolbarButton> buttonCollection = new ArrayList<>();
            Runnable backButtonCall = null;
            View.OnClickListener cancelButtonListener = null;
            View.OnClickListener addButtonListener = null;

            // Set up back button
            if (backButtonList != null) {
                // The back list is walked in order, so among several back-type entries the last
                // one supplies the back call; the same holds for cancel-type entries.
                for (int i = 0; i < backButtonList.length(); i++) {
                    final JSONObject buttonJson = backButtonList.getJSONObject(i);
                    if (buttonJson == null) {
                        BaseLogger.e("Back toolbar button not defined in an array.");
                        continue;
                    }

                    final ToolbarButton button = new ToolbarButton(buttonJson);
                    // Every button gets a listener, but for the back type only the Runnable built
                    // below is stored in the collection.
                    button.setOnClickListener(getButtonOnClickListener(javaScriptInterface, button));

                    if (button.isBackType()) {
                        // An empty action path leaves no back call. For example,
                        // {"type":"back","actionPath":""} makes hasBackButtonCall false.
                        backButtonCall = BaseStringUtils.isNullOrEmpty(button.getActionPath()) ? null : new Runnable() {
                            @Override
                            public void run() {
                                javaScriptInterface.executeJavaScriptCode(button.getActionPath());
                            }
                        };
                    } else if (button.isCancelType()) {
                        cancelButtonListener = button.getOnClickListener();
                    } else {
                        // Entries in the back list of any other type are kept as ordinary context
                        // buttons and come before those from the context list.
                        buttonCollection.add(button);
                    }
                }
            }

            if (toolbarButtonList != null) {
                // Context buttons are added in reverse order.
                for (int i = toolbarButtonList.length() - 1; i >= 0; i--) {
                    // Walking from the end means a context list of A, B, C is stored as C, B, A,
                    // after any leftovers from the back list.
                    final JSONObject buttonJson = toolbarButtonList.getJSONObject(i);
                    if (buttonJson == null) {
                        BaseLogger.e("Context toolbar button not defined in an array.");
                        continue;
                    }
                    final ToolbarButton contextButton = new ToolbarButton(buttonJson);
                    contextButton.setOnClickListener(getButtonOnClickListener(javaScriptInterface, contextButton));

                    // Because the walk runs backwards, among several add-type entries the one
                    // nearest the start of the array supplies the add listener.
                    if (contextButton.isAddType()) {
                        addButtonListener = contextButton.getOnClickListener();
                    } else {
                        buttonCollection.add(contextButton);
                    }
                }
            }

            // The collection derives its flags from these values; for example, an empty
            // buttonCollection gives hasContextButtons false.
            emberClientFeature.setToolbarButtons(new ToolbarCollection(buttonCollection, backButtonCall, cancelButtonListener, addButtonListener));
            return null;

        } catch (JSONException e) {
            // getJSONObject throws when an entry is not an object. Any such entry discards
            // everything built so far, and the toolbar is set to an empty collection.
            BaseLogger.e(e, "Error while setting up toolbar buttons.");
            emberClientFeature.setToolbarButtons(new ToolbarCollection());
            // The exception text is appended directly after the period with no space, and
            // getErrorResponse then adds the feature-name suffix.
            return getErrorResponse("Error while setting up toolbar buttons." + e.getMessage());
        }
    }

    /**
     * Gets a View.OnClickListener with an onClick()
     * method that just calls the actionPath of the given button
     * @param emberClientFeature JavaScriptInterface object
     * @param button the ToolbarButton whose actionPath is executed
     * @return the button's View.OnClickListener
     */
    private static View.OnClickListener getButtonOnClickListener(final EmberClientFeature emberClientFeature, final ToolbarButton button) {
        // The action path is read at click time. ToolbarButton has no setter for it, so it stays
        // the value parsed from JSON.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emberClientFeature.executeJavaScriptCode(button.getActionPath());
            }
        };
    }
}
