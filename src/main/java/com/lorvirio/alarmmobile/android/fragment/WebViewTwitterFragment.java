/*
 * Shows the TWITTER_FEED page for the selected customer in a WebView and lets the user refresh it.
 * Every refresh, including the one made on start when no error text is shown, first starts a timed
 * analytics event and then runs the base refresh. Matching URL responses go to the base for
 * loading, and back closes the fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewTwitterFragment extends AlarmWebViewFragment
{
    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.inflateWebView(inflater, container, savedInstanceState);
        // Focus goes to the WebView once the base has inflated the view.
        mWebView.requestFocusFromTouch();
        return view;
    }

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
    public void doRefresh()
    {
        // The analytics timer starts before the base refresh, so timing begins before the request
        // is sent.
        ADCAnalyticsUtilsActions.startTimeEventDealerFeatureScreenRefresh(getAlarmActivity());
        super.doRefresh();
    }

    /**
     * Reports that this screen can be refreshed; each refresh passes through the doRefresh
     * override above.
     */
    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest()
    {
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.TWITTER_FEED);
    }

    @Override
    public boolean handleBackButton()
    {
        // Back never walks the feed's page history; it closes the fragment and returns true.
        finishFragment();
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient()
    {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean isUpdateRelevant(String extra)
    {
        // Only updates tagged with the GetWebViewUrlRequest class name are handled.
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
    public boolean hasTitle()
    {
        return false;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_twitter;
    }
}
