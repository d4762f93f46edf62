/*
 * Reflects a play or pause command on the cached audio controllers response so the UI updates
 * right away. Within the matching controller, each source named in the request gets the new state.
 * Afterward, the base listener starts polling by customer id if the request asked for polling.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Request listener for ChangeSourcePlayStateRequests.
 */
public class ChangeSourcePlayStateRequestListener extends BaseAudioCommandRequestListener<ChangeSourcePlayStateRequest, ChangeSourcePlayStateResponse> {

    /**
     * Uses the two-argument base constructor; the update-view flag is never passed on, since
     * startPolling sends no extra data.
     */
    public ChangeSourcePlayStateRequestListener(ChangeSourcePlayStateRequest request, AlarmApplication application) {
        super(request, application);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForPlayPauseAudioSource(getCustomerId());
    }

    @Override
    protected void updateCachedResponse(ChangeSourcePlayStateRequest request) {
        GetAudioControllersResponse getResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
        for (AudioControllerItem controller : getResponse.getAudioControllersList()) {
            if (controller.getId() == request.getControllerDeviceId()) {
                for (AudioSourceItem source : controller.getSources()) {
                    // Every source whose remote id is in the request list is changed, not just the
                    // first.
                    if (request.getRemoteSourceIds().contains(source.getRemoteSourceId())) {
                        // PAUSE is kept as PAUSE and every other requested enum value is written
                        // as PLAY, so targeted sources end up in one of these two states.
                        SourcePlayStateEnum playState = request.getSourcePlayState() == SourcePlayStateEnum.PAUSE 
                                ? SourcePlayStateEnum.PAUSE : SourcePlayStateEnum.PLAY;
                        source.setPlayState(playState);
                    }
                }
                
                // Only the first controller with the requested id is updated.
                break;
            }
        }
    }

}
