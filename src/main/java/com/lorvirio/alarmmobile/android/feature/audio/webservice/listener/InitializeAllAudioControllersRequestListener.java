/*
 * Starts polling for audio controller initialization once the initialize-all request gets a
 * valid-token response. The response content is not read; only the customer id drives the polling.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

/**
 * Request listener for InitializeAllAudioControllersRequests.
 */
public class InitializeAllAudioControllersRequestListener extends BaseModelRequestListener<InitializeAllAudioControllersResponse> {

    public InitializeAllAudioControllersRequestListener(InitializeAllAudioControllersRequest request, AlarmApplication application) {
        super(request, application);
    }

    @Override
    protected void notifyTokenValid(InitializeAllAudioControllersResponse response) {
        // The response is ignored, so anything it carries does not reach the base listener's
        // handling.
        mApplication.getUberPollingManager().startPollingInitializeAudioControllers(getCustomerId());
    }

    /**
     * No extra work runs when the request finishes.
     */
    @Override
    protected void doRequestFinished() {
        // Do nothing
    }
}
