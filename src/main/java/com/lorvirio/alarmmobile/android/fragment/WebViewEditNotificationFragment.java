/*
 * Factory that stores the EDIT_NOTIFICATION item value, the notification id as SPECIFIC_ID and a
 * shown back arrow under the same argument keys that WebViewBasicFragment reads.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;

/**
 * A WebView fragment that loads a edit notification webview URL.
 *
 */
public class WebViewEditNotificationFragment extends WebViewBaseNotificationFragment
{
    public static WebViewEditNotificationFragment newInstance(String id)
    {
        WebViewEditNotificationFragment fragment = new WebViewEditNotificationFragment();
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", WebViewItemEnum.EDIT_NOTIFICATION.getValue());
        args.putString("SPECIFIC_ID", id);
        args.putBoolean("SHOW_BACK_ARROW", true);
        fragment.setArguments(args);
        return fragment;
    }
}
