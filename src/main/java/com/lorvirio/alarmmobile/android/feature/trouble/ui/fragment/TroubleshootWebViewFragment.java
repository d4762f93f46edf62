/*
 * Shows a troubleshooting page in a web view whose address the server supplies for one device and
 * trouble condition. newInstance stores both ids in the arguments, inflateWebView copies them into
 * fields before the base view is built, and doRefresh then queues a GetTroubleUrlRequest with
 * them. The reply comes back through isUpdateRelevant and doHandleUpdate, which pass it to the
 * base class to load. The inherited mUrlLoadedOnce flag stops both the request and the load once a
 * page has been loaded.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.request.GetTroubleUrlRequest;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class TroubleshootWebViewFragment extends EmberWebViewFragment {

    private int mDeviceID;
    private int mTroubleConditionType;

    /**
     * The Bundle keys written here must match the ones read in inflateWebView.
     */
    public static TroubleshootWebViewFragment newInstance(int deviceId, int troubleConditionType) {
        Bundle args = new Bundle();
        args.putInt("DEVICE_ID", deviceId);
        args.putInt("TROUBLE_CONDITION_TYPE", troubleConditionType);

        TroubleshootWebViewFragment fragment = new TroubleshootWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mDeviceID = args.getInt("DEVICE_ID");
            // A missing device id reads as 0 and a missing condition type as -1; with no arguments
            // at all, both fields keep their default of 0.
            mTroubleConditionType = args.getInt("TROUBLE_CONDITION_TYPE", -1);
        }

        return super.inflateWebView(inflater, container, savedInstanceState);
    }

    @Override
    public void doRefresh() {
        // Skipping the request after a page has loaded keeps a refresh from fetching a new
        // address.
        if (!mUrlLoadedOnce) {
            GetTroubleUrlRequest request = new GetTroubleUrlRequest(getSelectedCustomerId(), mDeviceID, mTroubleConditionType);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle responseInfo) {
        if (response instanceof GetTroubleUrlResponse) {
            if (!mUrlLoadedOnce) {
                handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Requests are compared by canonical class name, so only replies to GetTroubleUrlRequest
        // reach doHandleUpdate.
        return requestClass.equals(GetTroubleUrlRequest.class.getCanonicalName());
    }

    @Override
    public boolean handleBackButton() {
        // Back always closes this fragment, and returning true tells the caller the key was
        // handled.
        finishFragment();
        return true;
    }

    @Override
    public boolean onlyLoadUrlOnce() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public boolean locksToCurrentOrientation() {
        return true;
    }
}
