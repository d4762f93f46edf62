/*
 * Handles the reply to an open or close request for one or more readers. On a valid token it asks
 * the application's polling manager to poll the listed device ids toward the requested state,
 * tagging the poll with where the action came from. The response content is not inspected, and the
 * finish hook does nothing.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;

import java.util.ArrayList;

public class OpenCloseReaderRequestListener extends BaseModelRequestListener<OpenCloseReaderResponse> {
    protected ArrayList<Integer> mDeviceIds;
    protected int mDesiredState;
    protected String mComingFrom;


    public OpenCloseReaderRequestListener(BaseTokenRequest request, AlarmApplication application,
                                          ArrayList<Integer> deviceIds, int desiredState, String comingFrom) {
        super(request, application);
        mDeviceIds = deviceIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }


    @Override
    protected void notifyTokenValid(OpenCloseReaderResponse response) {
        mApplication.getUberPollingManager().startPollingReaders(mDeviceIds, mDesiredState, getCustomerId(),
                mComingFrom);
    }


    @Override
    protected void doRequestFinished() {

    }
}
