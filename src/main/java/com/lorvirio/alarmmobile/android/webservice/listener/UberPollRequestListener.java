/*
 * Bridges the outcome of a poll request to the UberPollingManager given at construction. A
 * valid-token response, an unexpected error and a server error are each forwarded to that manager
 * after the base listener's own handling runs. Outage reports reach the manager as an unexpected
 * error.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class UberPollRequestListener extends BaseModelRequestListener<UberPollResponse> {


    @NonNull
    private final UberPollingManager mUberPollingManager;

    public UberPollRequestListener(@NonNull UberPollRequest request,
                                   @NonNull AlarmApplication application,
                                   @NonNull UberPollingManager uberPollingManager) {

        super(request, application);
        mUberPollingManager = uberPollingManager;
    }


    @Override
    protected void notifyTokenValid(UberPollResponse uberPollResponse) {

        // The response goes to the manager given at construction rather than to the application.
        mUberPollingManager.notifyTokenValid(uberPollResponse);
    }

    @Override
    protected void notifyUnexpectedError() {
        super.notifyUnexpectedError();
        mUberPollingManager.notifyUnexpectedError();
    }

    @Override
    protected void notifyServerError() {
        super.notifyServerError();
        mUberPollingManager.notifyServerError();
    }

    @Override
    public void notifyOutageReported(String message)
    {
        super.notifyOutageReported(message);
        // The outage message is not passed on; the manager is told of an unexpected error instead.
        mUberPollingManager.notifyUnexpectedError();
    }

    @Override
    public void addExtraData(String key, boolean value) {
        super.addExtraData(key, value);
    }
}
