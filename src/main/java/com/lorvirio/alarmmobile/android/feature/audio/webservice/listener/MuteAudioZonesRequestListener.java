/*
 * Applies mute and unmute commands to the zones of the matching controller in the cached audio
 * controllers response, so the UI changes at once. After that update, the base listener starts
 * polling if the request asked for it, sending the update-view flag in the extras.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Listens for mute/unmute audio zone responses.
 */
public class MuteAudioZonesRequestListener extends BaseAudioCommandRequestListener<MuteAudioZonesRequest, MuteAudioZonesResponse> {

    /**
     * shouldUpdateView reaches the polling manager through getPollingExtraData.
     */
    public MuteAudioZonesRequestListener(MuteAudioZonesRequest request, AlarmApplication application, boolean shouldUpdateView) {
        super(request, application, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForMuteUnmuteZone(getCustomerId(), getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(MuteAudioZonesRequest request) {
        GetAudioControllersResponse getResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
        for (AudioControllerItem controller : getResponse.getAudioControllersList()) {
            if (controller.getId() == request.getControllerDeviceId()) {
                for (AudioZoneItem updatedZone : controller.getZones()) {
                    // The mute set is checked first, so a zone listed in both sets ends muted.
                    // Zones in neither set keep their current mute state.
                    if (request.getZoneDeviceIdsToMute().contains(updatedZone.getDeviceId())) {
                        updatedZone.setMute(true);
                    } else if (request.getZoneDeviceIdsToUnmute().contains(updatedZone.getDeviceId())) {
                        updatedZone.setMute(false);
                    }
                }
                // Only the first controller with the requested id is updated.
                break;
            }
        }
    }
}
