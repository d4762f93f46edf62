/*
 * Updates the cached audio controllers response as if a favorite had already started playing, so
 * the UI can show it before the server confirms. The base listener calls updateCachedResponse with
 * the original request when a valid-token response arrives. It then calls startPolling only if
 * that request asked for polling. Within the one controller whose id matches, the favorite is
 * found by remote id and the target zones are mapped to the sources they use. Each of those
 * sources is then marked PLAY with the favorite's content creator.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Request listener for ActivateFavoriteRequests.
 */
public class ActivateFavoriteRequestListener extends BaseAudioCommandRequestListener<ActivateFavoriteRequest, ActivateFavoriteResponse> {

    /**
     * Uses the two-argument base constructor, so the update-view flag defaults to true;
     * startPolling here never reads it because it passes no extra data.
     */
    public ActivateFavoriteRequestListener(ActivateFavoriteRequest request, AlarmApplication application) {
        super(request, application);
    }

    @Override
    protected void startPolling() {
        // Polling for favorite activation is keyed only by customer id, with no Bundle of extra
        // data.
        mApplication.getUberPollingManager().startPollingForActivateFavorite(getCustomerId());
    }

    @Override
    protected void updateCachedResponse(ActivateFavoriteRequest request) {
        HashSet<Integer> zoneDeviceIdsToActivate = request.getZoneDeviceIdsToActivate();
        // When the favorite should also play on the current zone, that zone's id joins the set of
        // zones to activate.
        if (request.getPlayOnCurrentZone()) {
            zoneDeviceIdsToActivate.add(request.getZoneDeviceId());
        }

        GetAudioControllersResponse getResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
        for (AudioControllerItem controller : getResponse.getAudioControllersList()) {
            if (request.getControllerDeviceId() == controller.getId()) {
                AudioFavoriteItem activatedFavorite = null;
                for (AudioFavoriteItem favorite : controller.getFavorites()) {
                    // The first favorite whose remote id equals the requested one is used; later
                    // duplicates are ignored.
                    if (favorite.getRemoteFavoriteId().equals(request.getRemoteFavoriteId())) {
                        activatedFavorite = favorite;
                        break;
                    }
                }
                // With no matching favorite, nothing in the cache changes and the controller loop
                // ends.
                if (activatedFavorite == null) {
                    break;
                }

                // Several zones can share one source, and the set keeps each source once: zones 5
                // and 7 on source "A" plus zone 9 on "B", activating {5, 9}, gives {"A", "B"}.
                Set<String> remoteSourceIdsToPlay = new HashSet<String>();
                for (AudioZoneItem zone : controller.getZones()) {
                    if (zoneDeviceIdsToActivate.contains(zone.getDeviceId())) {
                        remoteSourceIdsToPlay.add(zone.getRemoteSourceId());
                    }
                }

                for (AudioSourceItem source : controller.getSources()) {
                    if (remoteSourceIdsToPlay.contains(source.getRemoteSourceId())) {
                        source.setPlayState(SourcePlayStateEnum.PLAY);
                        source.setContentCreator(activatedFavorite.getContentCreator());
                    }
                }

                // Only the first controller with a matching id is updated.
                break;
            }
        }
    }
}
