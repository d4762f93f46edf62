package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

/**
 * Host fragment side of the bridge: receives the calls that EmberJavaScriptInterface forwards to
 * it.
 */
public interface EmberFragment
{
    /**
     * Sets the title label in the ActionBar. This may be called multiple times.
     *
     * @param textToSet -- The string to set on the Title label.
     */
    void updateActionBarText(String textToSet);

    /**
     * Receives the latest collection after a debounce, so one call may stand for several button
     * updates.
     */
    void refreshActionBarItems(ToolbarCollection toolbarCollection);

    void showDialog(AlarmDialogFragmentNew.Builder builder);

    String getListenerTag();

    void doHandleEmberError();

    void doRefreshWebView();

    void launchActivityIntent(Intent activityIntent, String shareTitle);

    void doCloseWebView();

    void doGoBack();

    void executeJavaScriptCode(String scriptCode);

    void transitionToNativeView(NativeViewInterface nativeView);
}
