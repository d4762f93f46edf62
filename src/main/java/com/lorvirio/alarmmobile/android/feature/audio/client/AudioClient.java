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
    void doGetAudioControllersRequest(int deviceId, boolean showProgressDialog);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest
     */
    void doChangeSourcePlayStateRequest(int deviceId, AudioSourceItem pItem, SourcePlayStateEnum pState);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest
     */
    void doChangeSourcePlayStateRequest(int deviceId, int controllerId, ArrayList<String> pRemoteSourceIds,
                                        SourcePlayStateEnum pState);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest
     */
    void doMuteAudioZonesRequest(int deviceId, int controllerId, ArrayList<Integer> pZoneIds, boolean pMute);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest
     */
    void doMuteAudioZonesRequest(int deviceId, int controllerId, ArrayList<Integer> pZoneIdsToMute,
                                 ArrayList<Integer> pZoneIdsToUnmute, boolean showProgressDialog);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest
     */
    void doAdjustAudioVolumesRequest(int deviceId, int controllerId, SparseIntArray pZoneVolumes,
                                     boolean showProgressDialog);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest
     */
    void doChangeAudioSourceRequest(int deviceId, ArrayList<Integer> pZoneIds, AudioSourceItem pAudioSourceItem);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest
     */
    void doChangeAudioSourceRequest(int deviceId, AudioSourceItem pAudioSourceItem, ArrayList<Integer> pZoneItems,
                                    ArrayList<Integer> pRemovedZoneItems, boolean showProgressDialog);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest
     */
    void doActivateFavoriteRequest(int deviceId, int controllerId, String pFavoriteId,
                                   int pFavoriteIndex, ArrayList<Integer> pZoneItems);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest
     */
    void startShortPollingAudioControllers(int deviceId);
}
