/*
 * Writes the requested zone volumes into the cached audio controllers response so the new levels
 * show at once. The base listener then starts polling if the request asked for it, passing a
 * Bundle that carries the update-view flag given here.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Listens for adjust volume responses.
 */
public class AdjustAudioVolumeRequestListener extends BaseAudioCommandRequestListener<AdjustAudioVolumeRequest, AdjustAudioVolumeResponse> {

    /**
     * shouldUpdateView reaches the polling manager through getPollingExtraData as
     * EXTRA_SHOULD_UPDATE_VIEW.
     */
    public AdjustAudioVolumeRequestListener(AdjustAudioVolumeRequest request, AlarmApplication application, 
            boolean shouldUpdateView) {
        super(request, application, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForZoneVolume(getCustomerId(), getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(AdjustAudioVolumeRequest request) {
        GetAudioControllersResponse getResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
        for (AudioControllerItem controller : getResponse.getAudioControllersList()) {
            if (controller.getId() == request.getControllerDeviceId()) {
                for (AudioZoneItem updatedZone : controller.getZones()) {
                    // A zone missing from the request reads as -1 and is left alone, while 0 is a
                    // real volume and is applied. With {12: 40}, zone 12 becomes 40 and zone 13
                    // keeps its volume.
                    int volume = request.getZoneIdsAndVolumes().get(updatedZone.getDeviceId(), -1);
                    if (volume >= 0) {
                        updatedZone.setVolume(volume);
                    }
                }
                // Only the first controller with the requested id is touched.
                break;
            }
        }
    }
}
