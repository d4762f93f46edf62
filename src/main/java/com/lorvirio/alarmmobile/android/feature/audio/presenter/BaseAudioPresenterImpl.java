package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for audio presenters that use short polling of the controllers and send play, volume,
 * mute, source and favorite commands.
 */
public abstract class BaseAudioPresenterImpl<V extends AlarmView, C extends AudioClient> extends AlarmPresenterImpl<V, C> implements AlarmPresenter<V, C>
{
    public BaseAudioPresenterImpl(AlarmApplication application)
    {
        super(application);
    }

    /**
     * Called when the view is started.
     */
    public void onStartCalled()
    {
        updateView(true);

        // Short polling is started only if it is not already running, so calling this more than
        // once does not start a second poll.
        if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication))
        {
            ((AudioClient) getClient()).startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
        }
    }

    /**
     * Called to handle a success {@code GetAudioControllers}.
     *
     * @param response     The response body.
     */
    public abstract void handleGetAudioControllersResponse(GetAudioControllersResponse response);

    /**
     * Updates the view.
     *
     * @param showProgressBar A flag indicating whether to show the progress bar.
     */
    protected abstract void updateView(boolean showProgressBar);

    ///////////////////////////////////////////////////////////////////////////
    // START: UberPollingListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onUpdate(BaseResponse response, Bundle responseExtras)
    {
        if (response instanceof GetAudioControllersResponse)
        {
            if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication))
            {
                ((AudioClient) getClient()).startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
            }

            // While a command is being polled, intermediate controller responses are dropped so
            // the view does not flicker back to the old state before the command finishes.
            if (!AudioUtils.isPollingForAudioCommand(mAlarmApplication))
            {
                handleGetAudioControllersResponse((GetAudioControllersResponse) response);
            }
        }
    }

    @Override
    public void onPollingStarted(Bundle responseExtras)
    {
        String initiatorRequest = responseExtras.getString("PROPERTY_REQUEST_CLASS");
        // This extra defaults to true, so a caller has to opt out of view updates.
        boolean shouldUpdateView = responseExtras.getBoolean("EXTRA_SHOULD_UPDATE_VIEW", true);
        // This extra is read without a null check, so every polling-started bundle must carry
        // REQUEST_CLASS.
        String requestClass = responseExtras.getString("REQUEST_CLASS");

        // A view refresh without the progress bar happens only when a controllers poll was started
        // by one of the user commands listed here.
        if (shouldUpdateView
                && (requestClass.equals(GetAudioControllersRequest.class.getCanonicalName()))
                && (initiatorRequest != null)
                && (  initiatorRequest.equals(ChangeSourcePlayStateRequest.class.getCanonicalName())
                || initiatorRequest.equals(AdjustAudioVolumeRequest.class.getCanonicalName())
                || initiatorRequest.equals(MuteAudioZonesRequest.class.getCanonicalName())
                || initiatorRequest.equals(ChangeAudioSourceRequest.class.getCanonicalName())
                || initiatorRequest.equals(ActivateFavoriteRequest.class.getCanonicalName())))
        {
            updateView(false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // END: UberPollingListener
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Plays the provided {@link AudioSourceItem} on an {@link AudioZoneItem}.
     *
     * @param audioSourceItem The audio source to play on the audio zone.
     * @param audioZoneItem   The audio zone to play the audio source on.
     */
    protected void playSourceOnZone(AudioSourceItem audioSourceItem, AudioZoneItem audioZoneItem)
    {
        List<AudioZoneItem> audioZoneItemList = new ArrayList<>();
        audioZoneItemList.add(audioZoneItem);
        playSourceOnZones(audioSourceItem, audioZoneItemList);
    }

    /**
     * Plays the provided {@link AudioSourceItem} on a list of zones that contain the item's controller.
     *
     * @param audioSource   The audio source used to determine which zones to play on.
     * @param audioZoneList The list of audio zones used for comparison.
     */
    protected void playSourceOnZones(AudioSourceItem audioSource,
                                     List<AudioZoneItem> audioZoneList)
    {
        ArrayList<Integer> powerOnIds = new ArrayList<>();

        // If the controller that the source object belongs to is in the list of zones,
        // and the source and powered state don't match, then add it to the list to change.

        for (AudioZoneItem zone : audioZoneList)
        {
            // Device ids are compared with ==. This is a value comparison only if the getters
            // return primitives.
            if (zone.getControllerDeviceId() == audioSource.getControllerDeviceId())
            {
                // A zone on the source's controller is included if it plays a different source or
                // is powered off. If every zone already plays this source and is on, only the play
                // state is changed.
                if (!zone.getRemoteSourceId().equals(audioSource.getRemoteSourceId()) || !zone.isPowered())
                {
                    powerOnIds.add(zone.getDeviceId());
                }
            }
        }

        // If we found zones to change, call the API to change the source on the zones as well as ensuring zones are powered on.
        if (!powerOnIds.isEmpty())
        {
            ((AudioClient) getClient()).doChangeAudioSourceRequest(mAlarmApplication.getSelectedCustomerId(),
                                                                   powerOnIds,
                                                                   audioSource);
        }
        else if (!audioSource.isPlaying())
        {
            // The source is not playing yet, so set the play state to PLAY.
            ((AudioClient) getClient()).doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(),
                                                                       audioSource,
                                                                       SourcePlayStateEnum.PLAY);
        }
    }
}
