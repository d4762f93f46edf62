/*
 * Shows thermostat settings help in a WebView. inflateWebView reads the thermostat id and settings
 * page from the arguments, and onStart refreshes unless an error text is shown.
 * getWebViewUrlRequest asks for THERMOSTAT_SETTINGS_HELP with both values. On finish, the cached
 * thermostat list entry for that id is marked as not needing setup before the base finish runs.
 * Back always closes the fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewThermostatSettingsHelpFragment extends AlarmWebViewFragment
{
    private int mThermostatId;
    /**
     * Page number passed as the fourth request argument; 0 when SETTINGS_PAGE_ID is missing.
     */
    private int mSettingsPage;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.inflateWebView(inflater, container, savedInstanceState);
        // Focus is requested right after the base inflation, without checking mRootView.
        mWebView.requestFocusFromTouch();
        Bundle args = getArguments();

        if (args != null)
        {
            // Arguments are read here rather than in onCreate, so both values are 0 until the view
            // is inflated.
            mThermostatId = args.getInt("THERMOSTAT_ID");
            mSettingsPage = args.getInt("SETTINGS_PAGE_ID");
        }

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
    public void finish()
    {
        GetThermostatsListResponse thermostatListResponse = getCachedResponse(GetThermostatsListResponse.class);

        // Updates the cached thermostat item directly; with no cached list, finish only runs the
        // base finish.
        if (thermostatListResponse != null)
        {
            ThermostatItem thermostat = thermostatListResponse.getThermostatsMap().get(mThermostatId);
            thermostat.setNeedsSetup(false);
        }

        super.finish();
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest()
    {
        // Example: thermostat 7 and page 2 request THERMOSTAT_SETTINGS_HELP with "7" and 2.
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.THERMOSTAT_SETTINGS_HELP, Integer.toString(mThermostatId), mSettingsPage);
    }

    @Override
    public boolean handleBackButton()
    {
        // Back skips the page history, closes the fragment and consumes the press.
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
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.thermostat_settings_help;
    }
}
