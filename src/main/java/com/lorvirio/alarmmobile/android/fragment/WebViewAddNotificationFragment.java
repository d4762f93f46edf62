/*
 * Builds the add-notification web view screen by putting the ADD_NOTIFICATION item value and a
 * back-arrow flag in its arguments.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;

public class WebViewAddNotificationFragment extends WebViewBaseNotificationFragment {
    public static WebViewAddNotificationFragment newInstance() {
        WebViewAddNotificationFragment addNotificationFragment = new WebViewAddNotificationFragment();

        Bundle args = new Bundle();
        // The stored value is the enum's int value, not the enum constant itself.
        args.putInt("WEB_VIEW_URL_ENUM", WebViewItemEnum.ADD_NOTIFICATION.getValue());
        args.putBoolean("SHOW_BACK_ARROW", true);
        addNotificationFragment.setArguments(args);
        return addNotificationFragment;
    }
}
