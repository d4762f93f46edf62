/*
 * Abstract base for installation screens shown in a web view. It reads an optional specific id
 * from the arguments and builds a web-view URL request from the selected customer, the subclass's
 * item enum and that id. It starts a refresh on every start and loads the URL from the first
 * matching response only. It fixes the title, shows a back arrow, hides history and enables
 * JavaScript. Back closes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public abstract class BaseWebViewInstallationFragment extends AlarmWebViewFragment {
    protected String mSpecificId;

    @Override
    public View inflateWebView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        View view = super.inflateWebView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string. If there is no arguments bundle, mSpecificId
            // stays null and is passed into the request as null.
            mSpecificId = bundle.getString("EXTRA_SPECIFIC_ID", "");
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes on every start, so coming back to this screen asks for the URL again.
        doRefresh();
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        return new GetWebViewUrlRequest(getSelectedCustomerId(),
                    getWebViewItemEnum(), mSpecificId);
    }

    protected abstract WebViewItemEnum getWebViewItemEnum();

    @Override
    public boolean isUpdateRelevant(String action) {
        // Only updates whose action equals the canonical name of the URL request class are
        // handled.
        return action.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Once mUrlLoadedOnce is set, later URL responses, such as those from refreshes on start,
        // are ignored and the page is not loaded again.
        if (response instanceof GetWebViewUrlResponse && !mUrlLoadedOnce) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_add_devices_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    protected String getErrorText() {
        return null;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean handleBackButton() {
        // Back always closes this fragment and returns true, so the web view's own page history is
        // not walked back.
        finishFragment();
        return true;
    }
}
