/*
 * Shows the doorbell notification page in a WebView under a fixed title, requesting the
 * DOORBELL_NOTIFICATIONS URL for the selected customer on each start unless an error text is
 * shown. A matching GetWebViewUrlResponse is handed to the base for loading, and the back button
 * closes the screen from the main page instead of walking the history.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewDoorbellNotificationsFragment extends AlarmWebViewFragment
{
    @Override
    public void onStart()
    {
        super.onStart();

        if (!shouldShowErrorText())
        {
            doRefresh();
        }
    }
    @Override
    protected AlarmWebViewClient getWebViewClient()
    {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.doorbell_notifications;
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest()
    {
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.DOORBELL_NOTIFICATIONS);
    }

    @Override
    public boolean isUpdateRelevant(String extra)
    {
        // Only updates tagged with the GetWebViewUrlRequest class name reach doHandleUpdate.
        return extra.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T data, Bundle diagnosticData)
    {
        if (data instanceof GetWebViewUrlResponse)
        {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) data);
        }
    }

    @Override
    public boolean handleBackButton()
    {

        // A null URL, or one containing "main=1", counts as the main page: a URL ending in ?main=1
        // closes the fragment, and any other page goes back in history if it can.
        if (mWebView.getUrl() != null && !mWebView.getUrl().contains("main=1"))
        {

            if (mWebView.canGoBack())
            {
                mWebView.goBack();
                return true;
            }
            else
            {
                // With no history left, the caller handles the back press.
                return false;
            }
        }
        else
        {
            finishFragment();
            return true;
        }
    }
}
