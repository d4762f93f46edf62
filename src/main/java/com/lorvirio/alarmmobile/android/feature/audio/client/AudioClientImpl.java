/*
 * Turns audio commands into web service requests and queues each one through the inherited
 * queueBaseModelRequest. Most requests are paired with a listener built from the same request and
 * the application. The shorter overloads reshape their arguments and delegate to the fuller ones:
 * a single source becomes a one-element id list, a mute flag splits one zone list into mute and
 * unmute lists, and a zone list gains an empty removal list. isUpdateRelevant tells the base class
 * which request results this client cares about. The class keeps no fields of its own.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ActivateFavoriteRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.AdjustAudioVolumeRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeAudioSourceRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeSourcePlayStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.MuteAudioZonesRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.StartAudioShortPollingRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

/**
 * Client to encapsulate audio web service calls
 */
public class AudioClientImpl
        extends AlarmClientImpl
        implements AudioClient
{
    /**
     * @param application      - the application
     * @param requestProcessor - the <code>IRequestProcessor</code>
     * @param listener         - the <code>AlarmClientListener</code>
     */
    public AudioClientImpl(
            AlarmApplication application,
            IRequestProcessor requestProcessor,
            AlarmClient.AlarmClientListener listener)
    {
        super(application, requestProcessor, listener);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest
     */
    @Override
    public void doGetAudioControllersRequest(int customerId, boolean forceUpdate)
    {
        // The only request here queued without a dedicated listener.
        queueBaseModelRequest(new GetAudioControllersRequest(customerId, forceUpdate));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest
     */
    @Override
    public void doChangeSourcePlayStateRequest(int customerId, AudioSourceItem pItem, SourcePlayStateEnum pState)
    {
        // Wraps the single source id in a list so the list-based overload can build the request.
        // The controller id is also read from the item, so pItem must not be null.
        ArrayList<String> remoteSourceIds = new ArrayList<>();
        remoteSourceIds.add(pItem.getRemoteSourceId());
        doChangeSourcePlayStateRequest(customerId, pItem.getControllerDeviceId(), remoteSourceIds, pState);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest
     */
    @Override
    public void doChangeSourcePlayStateRequest(int customerId, int controllerId, ArrayList<String> pRemoteSourceIds,
                                               SourcePlayStateEnum pState)
    {
        // The trailing true is fixed, so callers cannot change it for play-state changes.
        ChangeSourcePlayStateRequest request = new ChangeSourcePlayStateRequest(customerId, controllerId, pRemoteSourceIds,
                pState, true);
        queueBaseModelRequest(request, new ChangeSourcePlayStateRequestListener(request, mAlarmApplication));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest
     */
    @Override
    public void doMuteAudioZonesRequest(int customerId, int controllerId, ArrayList<Integer> pZoneIds, boolean pMute)
    {
        // Worked example: zones [3, 5] with pMute true send [3, 5] to mute and an empty unmute
        // list. With pMute false the two lists swap. On this path the view-update flag is always
        // true.
        doMuteAudioZonesRequest(customerId, controllerId,
                pMute ? pZoneIds : new ArrayList<Integer>(),
                pMute ? new ArrayList<Integer>() : pZoneIds,
                true);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest
     */
    @Override
    public void doMuteAudioZonesRequest(int customerId, int controllerId, ArrayList<Integer> pZoneIdsToMute,
                                        ArrayList<Integer> pZoneIdsToUnmute, boolean shouldUpdateView)
    {
        // shouldUpdateView is not passed to the request, which always receives true. The flag
        // reaches only the listener.
        MuteAudioZonesRequest request =
                new MuteAudioZonesRequest(customerId, controllerId, pZoneIdsToMute, pZoneIdsToUnmute, true);

        queueBaseModelRequest(request,
                new MuteAudioZonesRequestListener(request, mAlarmApplication, shouldUpdateView));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest
     */
    @Override
    public void doAdjustAudioVolumesRequest(int customerId, int controllerId, SparseIntArray pZoneVolumes,
                                            boolean shouldUpdateView)
    {
        // Volumes are keyed by zone id in a SparseIntArray. As with muting, the request's own last
        // argument is fixed at true and shouldUpdateView goes to the listener.
        AdjustAudioVolumeRequest request =
                new AdjustAudioVolumeRequest(customerId, controllerId, pZoneVolumes, true);

        queueBaseModelRequest(request,
                new AdjustAudioVolumeRequestListener(request, mAlarmApplication, shouldUpdateView));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest
     */
    @Override
    public void doChangeAudioSourceRequest(int customerId, ArrayList<Integer> pZoneIds, AudioSourceItem pAudioSourceItem)
    {
        // Only adds zones: the removed-zone list is empty and the view update is requested.
        doChangeAudioSourceRequest(customerId, pAudioSourceItem, pZoneIds, new ArrayList<Integer>(), true);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest
     */
    @Override
    public void doChangeAudioSourceRequest(int customerId, AudioSourceItem pAudioSourceItem, ArrayList<Integer> pZoneItems,
                                           ArrayList<Integer> pRemovedZoneItems, boolean shouldUpdateView)
    {
        // Both the controller id and the remote source id come from the source item, so it must
        // not be null. The zone lists are passed through as given.
        ChangeAudioSourceRequest request = new ChangeAudioSourceRequest(customerId,
                pAudioSourceItem.getControllerDeviceId(), pAudioSourceItem.getRemoteSourceId(),
                pZoneItems, pRemovedZoneItems, true);

        queueBaseModelRequest(request,
                new ChangeAudioSourceRequestListener(request, mAlarmApplication, shouldUpdateView));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest
     */
    @Override
    public void doActivateFavoriteRequest(int customerId, int controllerId, String pFavoriteId,
                                          int pZoneDeviceId, ArrayList<Integer> pZoneItems)
    {
        // The zone device id comes before the favorite id here, the reverse of this method's
        // parameter order.
        ActivateFavoriteRequest request = new ActivateFavoriteRequest(customerId, controllerId, pZoneDeviceId,
                pFavoriteId, false, pZoneItems, true);
        queueBaseModelRequest(request, new ActivateFavoriteRequestListener(request, mAlarmApplication));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest
     */
    @Override
    public void startShortPollingAudioControllers(int customerId)
    {
        // Only the customer id varies. The two boolean arguments are fixed at false and true.
        StartStopShortPollingAudioControllersRequest request =
                new StartStopShortPollingAudioControllersRequest(customerId, false, true);
        queueBaseModelRequest(request, new StartAudioShortPollingRequestListener(request, mAlarmApplication));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl#isUpdateRelevant(String)
     */
    @Override
    public boolean isUpdateRelevant(String pRequestName)
    {
        // Matches by canonical class name, so only a GetAudioControllersRequest result counts.
        // pRequestName must not be null, or the equals call throws.
        return pRequestName.equals(GetAudioControllersRequest.class.getCanonicalName());
    }
}
