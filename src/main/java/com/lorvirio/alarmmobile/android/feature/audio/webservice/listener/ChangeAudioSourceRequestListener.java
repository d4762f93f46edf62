/*
 * Updates the cached audio controllers response to reflect a source change before the server
 * confirms it. Zones in the play set take the new source id. Any of them that were off are
 * switched on, unmuted and set to their turn-on volume, and zones in the turn-off set are powered
 * down. The matching source is then marked PLAY. After this cache update, the base listener starts
 * polling if the request asked for it, sending the update-view flag in the extras.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Request listener for ChangeAudioSourceRequests.
 */
public class ChangeAudioSourceRequestListener extends BaseAudioCommandRequestListener<ChangeAudioSourceRequest, ChangeAudioSourceResponse> {

    public ChangeAudioSourceRequestListener(ChangeAudioSourceRequest request, AlarmApplication application, 
            boolean shouldUpdateView) {
        super(request, application, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForChangeAudioSourceRequest(getCustomerId(),
                getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(ChangeAudioSourceRequest request) {
        GetAudioControllersResponse getResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
        for (AudioControllerItem controller : getResponse.getAudioControllersList()) {
            if (controller.getId() == request.getControllerDeviceId()) {
                for (AudioZoneItem updatedZone : controller.getZones()) {
                    // The play set is checked first, so a zone listed in both sets gets the new
                    // source and stays powered.
                    if (request.getZoneDeviceIdsToPlay().contains(updatedZone.getDeviceId())) {
                        updatedZone.setRemoteSourceId(request.getRemoteSourceId());
                        if (!updatedZone.isPowered()) {
                            // Powered off zones will turn on at their preset turn on volume.
                            updatedZone.setPower(true);
                            updatedZone.setMute(false);
                            updatedZone.setVolume(updatedZone.getTurnOnVolume());
                        }
                    } else if (request.getZoneDeviceIdsToTurnOff().contains(updatedZone.getDeviceId())){
                        updatedZone.setPower(false);
                    }
                }
                
                // An empty source id still goes onto the play-set zones above, but no source is
                // marked playing.
                if (!request.getRemoteSourceId().isEmpty()) {
                    for (AudioSourceItem source : controller.getSources()) {
                        // Only the first source with an equal remote id is set to PLAY.
                        if (source.getRemoteSourceId().equals(request.getRemoteSourceId())) {
                            source.setPlayState(SourcePlayStateEnum.PLAY);
                            break;
                        }
                    }
                }
                
                // Stops after the first controller with the requested id.
                break;
            }
        }
    }
}
