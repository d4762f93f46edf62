/*
 * Runs the thermostat setup wizard in a WebView. inflateWebView reads the thermostat id from the
 * arguments, onStart refreshes unless an error text is shown, and getWebViewUrlRequest asks for
 * the THERMOSTAT_SETUP_WIZARD URL with that id. When the wizard finishes, the cached thermostat
 * list entry for that id is marked as not needing setup before the base finish runs. Back always
 * closes the fragment.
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

public class WebViewSetupWizardFragment extends AlarmWebViewFragment
{
    /**
     * Read in inflateWebView, not in onCreate, so it stays 0 until the view is inflated;
     * getWebViewUrlRequest depends on it.
     */
    private int mThermostatId;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.inflateWebView(inflater, container, savedInstanceState);
        // Focus is requested only when mRootView is set.
        if (mRootView != null)
        {
            mWebView.requestFocusFromTouch();
        }
        Bundle args = getArguments();

        if (args != null)
        {
            mThermostatId = args.getInt("THERMOSTAT_ID");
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
        // Changes the cached thermostat item itself, so later reads of that cached response see it
        // as set up; with no cached list, nothing changes.
        GetThermostatsListResponse thermostatListResponse = getCachedResponse(GetThermostatsListResponse.class);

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
        // The id is sent as text; for example, 42 becomes "42".
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.THERMOSTAT_SETUP_WIZARD, Integer.toString(mThermostatId));
    }

    @Override
    public boolean handleBackButton()
    {
        // Back never walks the wizard's page history; it closes the fragment and returns true to
        // consume the press.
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
    public void handleGetWebViewUrlResponse(GetWebViewUrlResponse response)
    {
        // Hides the progress indicator after the base has handled the URL response.
        super.handleGetWebViewUrlResponse(response);
        hideProgressIndicator();
    }

    @Override
    public boolean hasTitle()
    {
        return false;
    }

    @Override 
    public int getTitleResource()
    {
        return R.string.menu_thermostats;
    }
}
