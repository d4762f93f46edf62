package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.cpi.R;

public class WebViewBaseNotificationFragment extends WebViewBasicFragment {
    @Override
    public boolean handleBackArrow() {
        // The back arrow follows the same rules as the hardware back button.
        return handleBackButton();
    }

    @Override
    public boolean handleBackButton() {
        // Before any page has loaded, back is not consumed here.
        if (mWebView.getUrl() == null) {
           return false;
        }

        // Let the parent handle the back press unless the current page is the initial page of the
        // Notifications module.
        if (!mWebView.getUrl().contains("NotificationsNew.aspx")) {
            return super.handleBackButton();
        } else {
            return false;
        }
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    protected String getErrorText() {
        return getString(R.string.notification_unable_load_page);
    }
}
