package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

/**
 * Operations a native bridge feature may call on the hosting Ember web view.
 */
public interface EmberClientFeature {
    /**
     * Wires up the promise resolving process. The promise resolver uses String's replace method,
     * so a template name must be specified together with the path that will resolve the promise.
     *
     * @param promiseResolvePath -- The path to the method that resolves promises, passed as the javascript content.
     * @param templateName -- The template name to be replaced with the promise data.
     */
    void initializeBridgeProperties(String promiseResolvePath, String templateName);

    /**
     * Sets the title label (center-aligned) in the ActionBar.
     *
     * @param title String to set.
     */
    void setTitle(String title);

    /**
     * Sets the action buttons (text-styled on left-side of ActionBar, icon-styled on right-side).
     *
     * @param newToolbarCollection Object representing items for the Toolbar.
     */
    void setToolbarButtons(ToolbarCollection newToolbarCollection);

    /**
     * Shows a dialog to the user that must be confirmed or dismissed before continuing.
     *
     * @param builder An AlarmDialogFragment Builder, pre-constructed, ready to show.
     */
    void showConfirmationDialog(AlarmDialogFragmentNew.Builder builder);

    /**
     * Returns the context that loaded the hosting Ember view fragment.
     * @return context -- The activity or view context that hosts the fragment.
     */
    Context getContext();

    /**
     * Returns a listener tag, if it exists, that is used to distinguish between listeners when more
     * than one listener is set for the fragment.
     *
     * @return listenerTag -- The listener tag.
     */
    String getDialogListenerTag();

    /**
     * Executes the given script in the hosting WebView, e.g. to resolve pending promises in Ember.
     *
     * @param scriptCode - A script, specifically formatted to be suitable for passing to the javascript content of WebView.
     */
    void executeJavaScriptCode(String scriptCode);

    /**
     * Hands an intent to the hosting view so it can launch a native action.
     *
     * @param activityIntent The intent to launch through a chooser.
     * @param shareTitle The title of the chooser.
     */
    void launchNativeAction(Intent activityIntent, String shareTitle);

    /**
     * Closes the web view.
     */
    void doCloseWebView();

    /**
     * Navigates back in the hosting view.
     */
    void doGoBack();

    /**
     * I.E. transition to ElementActivity
     * @param nativeView  The native view to transition to.
     */
    void transitionToNativeView(NativeViewInterface nativeView);

    /**
     * Handles Ember errors.
     */
    void doHandleApplicationError();

    /**
     * Refreshes the webview.
     */
    void doRefresh();
}
