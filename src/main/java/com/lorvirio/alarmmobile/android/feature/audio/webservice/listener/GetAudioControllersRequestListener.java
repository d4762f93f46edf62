/*
 * Handles a controllers-list response in one of two ways, fixed when the listener is built. It
 * either starts polling for refreshed audio devices in place of the base handling, or hands the
 * response to the base listener.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

/**
 * GetAudioControllersRequestListener listens for responses to get audio controller requests.
 */
public class GetAudioControllersRequestListener extends BaseModelRequestListener<GetAudioControllersResponse> {

    /**
     * Set once in the constructor; when true, the response body is not passed to the base
     * handling.
     */
    private boolean mShouldBeginUberPolling;
    
    public GetAudioControllersRequestListener(GetAudioControllersRequest request, AlarmApplication application, 
            boolean shouldBeginUberPolling) {
        super(request, application);
        mShouldBeginUberPolling = shouldBeginUberPolling;
    }

    @Override
    protected void notifyTokenValid(GetAudioControllersResponse response) {
        if (mShouldBeginUberPolling) {
            // Polls by the application's selected customer id rather than getCustomerId().
            mApplication.getUberPollingManager().startPollingRefreshedAudioDevices(mApplication.getSelectedCustomerId());
        } else {
            super.notifyTokenValid(response);
        }
    }
    
    /**
     * No extra work runs when the request finishes.
     */
    @Override
    protected void doRequestFinished() {
        // Do nothing
    }
}
