/*
 * Web view fragment that loads a server-provided URL for the ABERRATION_ENGINE item, with
 * JavaScript allowed and an optional JSON payload taken from its arguments. The payload is
 * captured during inflateWebView and then added to each URL request built by getWebViewUrlRequest.
 * onStart triggers a refresh unless error text should be shown. Update responses are filtered by
 * source and routed to handleGetWebViewUrlResponse, which also hides the progress indicator.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewAberrationEngineFragment extends AlarmWebViewFragment {
    /**
     * Stays null when there are no arguments or the key is absent, and the URL request then
     * carries null.
     */
    private String jsonPayload;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rtnVal = super.inflateWebView(inflater, container, savedInstanceState);

        mWebView.requestFocusFromTouch();

        Bundle extras = getArguments();
        if (extras != null) {
            jsonPayload = extras.getString("EXTRA_JSON_PAYLOAD");
        }

        return rtnVal;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No refresh is started while the error text is meant to be showing.
        if (!shouldShowErrorText()) {
            doRefresh();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.ABERRATION_ENGINE, jsonPayload);
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return 0;
    }

    @Override
    public boolean handleBackButton() {
        // Back always closes this fragment and reports the press as handled.
        finishFragment();
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean isUpdateRelevant(String updateSource) {
        // Only updates from the URL request class, matched by its canonical name, reach
        // doHandleUpdate.
        return updateSource.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Responses of any other type are ignored.
        if (response instanceof GetWebViewUrlResponse) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        super.handleGetWebViewUrlResponse(response);
        // The progress indicator is hidden only after the base class has handled the URL response.
        hideProgressIndicator();
    }
}
