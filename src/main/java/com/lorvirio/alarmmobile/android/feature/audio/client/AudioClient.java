package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

/**
 * Client to encapsulate audio web service calls
 */
public interface AudioClient
        extends AlarmClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest
     */
    void doGetAudioControllersRequest(int customerId, boolean forceUpdate);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest
     */
    void doChangeSourcePlayStateRequest(int customerId, AudioSourceItem pItem, SourcePlayStateEnum pState);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest
     */
    void doChangeSourcePlayStateRequest(int customerId, int controllerId, ArrayList<String> pRemoteSourceIds,
                                        SourcePlayStateEnum pState);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest
     */
    void doMuteAudioZonesRequest(int customerId, int controllerId, ArrayList<Integer> pZoneIds, boolean pMute);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest
     */
    void doMuteAudioZonesRequest(int customerId, int controllerId, ArrayList<Integer> pZoneIdsToMute,
                                 ArrayList<Integer> pZoneIdsToUnmute, boolean shouldUpdateView);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest
     */
    void doAdjustAudioVolumesRequest(int customerId, int controllerId, SparseIntArray pZoneVolumes,
                                     boolean shouldUpdateView);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest
     */
    void doChangeAudioSourceRequest(int customerId, ArrayList<Integer> pZoneIds, AudioSourceItem pAudioSourceItem);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest
     */
    void doChangeAudioSourceRequest(int customerId, AudioSourceItem pAudioSourceItem, ArrayList<Integer> pZoneItems,
                                    ArrayList<Integer> pRemovedZoneItems, boolean shouldUpdateView);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest
     */
    void doActivateFavoriteRequest(int customerId, int controllerId, String pFavoriteId,
                                   int pZoneDeviceId, ArrayList<Integer> pZoneItems);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest
     */
    void startShortPollingAudioControllers(int customerId);
}
