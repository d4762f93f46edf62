/*
 * When a buzz-open reader request comes back with a valid token, starts polling for that reader
 * through the application's shared polling manager. The call passes the device id and origin tag
 * saved at construction, plus the customer id from the base listener; the finish hook is left
 * empty.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class BuzzOpenRequestListener extends BaseModelRequestListener<BuzzOpenReaderResponse> {
    protected int mDeviceId;
    protected String mComingFrom;


    public BuzzOpenRequestListener(BuzzOpenReaderRequest request, AlarmApplication application, int deviceId, String comingFrom) {
        super(request, application);
        mDeviceId = deviceId;
        mComingFrom = comingFrom;
    }


    @Override
    protected void notifyTokenValid(BuzzOpenReaderResponse response) {
        // The response body is not read; only the stored device id and origin tag drive the
        // polling call.
        mApplication.getUberPollingManager().startPollingBuzzOpenReaders(mDeviceId, getCustomerId(),
                mComingFrom);
    }


    @Override
    protected void doRequestFinished() {

    }
}
