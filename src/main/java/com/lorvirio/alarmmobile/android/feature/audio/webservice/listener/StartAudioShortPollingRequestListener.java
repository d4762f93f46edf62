/*
 * Starts short polling of audio controllers for the customer whenever this listener gets a
 * valid-token response. The response itself is never read.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartStopShortPollingAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

/**
 * StartAudioShortPollingRequestListener handles responses for audio short polling requests.
 */
public class StartAudioShortPollingRequestListener extends BaseModelRequestListener<StartStopShortPollingAudioControllersResponse> {

    public StartAudioShortPollingRequestListener(StartStopShortPollingAudioControllersRequest request, AlarmApplication application) {
        super(request, application);
    }

    @Override
    protected void notifyTokenValid(StartStopShortPollingAudioControllersResponse response) {
        // Starts short polling regardless of what the response contains and without calling the
        // base handling.
        mApplication.getUberPollingManager().startPollingShortAudioControllers(getCustomerId());
    }

    /**
     * No extra work runs when the request finishes.
     */
    @Override
    protected void doRequestFinished() {
        // Do nothing
    }

}
