/*
 * Runs the audio playback screen. It loads audio controllers from a cached or fresh response,
 * picks one zone and the source that zone plays, pushes that state to the view, and turns button,
 * dialog, volume and mute events into client requests. initializeAudioZonesAndSources fills the
 * shared zone, source and favorite lists and the selected zone and source; updateView reads them
 * and counts how many zones play the selected source. A count above one switches volume handling
 * to the multi-zone view, whose pending changes onVolumeViewTimeout sends in one pass. Most
 * handlers dereference the selected zone and source without checks, so they assume a load has
 * succeeded.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

public class AudioPlaybackPresenterImpl extends BaseAudioPresenterImpl<AudioPlaybackView, AudioClient> implements AudioPlaybackPresenter
{
    /**
     * True until the first onStartCalled ends. Only the first start that finds a usable cached
     * response also forces a fresh request; later starts fall back to short polling.
     */
    private boolean mShouldRefresh = true;
    private boolean mShouldShowExpandedView;
    private boolean mHasPlaybackControlPermissions;

    /**
     * Holds zones from every controller in the last response. Sources and favorites hold only the
     * selected zone's controller entries, and favorites are further limited to controller-level
     * ones or those tied to the selected zone.
     */
    private List<AudioZoneItem> mAudioZones = new ArrayList<>();
    private List<AudioSourceItem> mAudioSources = new ArrayList<>();
    private List<AudioFavoriteItem> mAudioFavorites = new ArrayList<>();

    private AudioZoneItem mSelectedZone;
    private AudioSourceItem mSelectedSource;
    /**
     * Set by updateView and zero until the first updateView that passes its source check. Above
     * one, several zones play the selected source and the volume and mute handlers take their
     * multi-zone path.
     */
    private int mZonesPlayingCurrentSourceCount;

    public AudioPlaybackPresenterImpl(AlarmApplication context)
    {
        super(context);

        //PERMISSIONS - read playback control permissions once
        MultiSystemAccessManager manager = new MultiSystemAccessManager();
        // Evaluated once per presenter; updateView reuses the stored flag for the control buttons,
        // so a later permission change is not picked up by this instance.
        mHasPlaybackControlPermissions = manager.execWithPermissionsManager((permissionsManager) ->
                        new AudioPermissionChecker().hasPlaybackControlPermissions(permissionsManager));
    }

    @Override
    protected AudioClientImpl createClient()
    {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse response)
    {
        // The refreshing indicator is turned off only when AudioUtils reports no refresh still in
        // progress.
        boolean isPollingRequest = AudioUtils.isRefreshingAudioControllers(mAlarmApplication);
        if (!isPollingRequest)
        {
            getView().setIsRefreshing(false);
        }

        // A response with no zones, or whose selected zone's source matches none of its
        // controller's sources, shows the error message instead of content.
        if (initializeAudioZonesAndSources(response))
        {
            updateView(true);
        }
        else
        {
            getView().showErrorMessage();
        }
    }

    @Override
    public void onStartCalled()
    {
        // A usable cached response is shown at once; the branches below then decide whether to
        // show the refreshing indicator, request fresh data, or keep short polling running.
        GetAudioControllersResponse cachedResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        if (initializeAudioZonesAndSources(cachedResponse))
        {
            updateView(true);

            // The order matters. An in-flight refresh only gets the indicator, the first start
            // sends a request, and later starts begin short polling only if it is not already
            // running, so no duplicate request or poller is started.
            if (AudioUtils.isRefreshingAudioControllers(mAlarmApplication))
            {
                getView().setIsRefreshing(true);
            }
            else if (mShouldRefresh)
            {
                getView().setIsRefreshing(true);
                getAudioControllers(true);
            }
            else if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication))
            {
                getClient().startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
            }
        }
        else
        {
            // With no usable cache, the progress bar is shown and a request goes out right away.
            getView().showProgressBar();
            getAudioControllers(true);
        }
        // Cleared on both paths, so a start that had no cache also counts as the first refresh.
        mShouldRefresh = false;
    }

    @Override
    public void doRefreshCalled()
    {
        getAudioControllers(true);
    }

    @Override
    public void onZoneClicked()
    {
        getView().launchAudioSelectZoneOrRoomFragment(mSelectedSource.getControllerDeviceId());
    }

    @Override
    public void onChangeSourceButtonClicked()
    {
        getView().showSelectSourcesView();
    }

    @Override
    public void onSourceOptionsButtonClicked()
    {
        getView().showSourceOptionsDialog(mSelectedSource, mSelectedZone);
    }

    @Override
    public void onSourceOptionsButtonClicked(AudioSourceItem source)
    {
        getView().showSourceOptionsDialog(source, mSelectedZone);
    }

    @Override
    public void onFavoriteOptionsButtonClicked(AudioFavoriteItem favorite)
    {
        getView().showFavoriteOptionsDialog(favorite,
                mSelectedZone,
                mSelectedSource.getConnectionType());
    }

    @Override
    public void onPlayPauseButtonClicked()
    {
        // A powered zone toggles the source: PAUSE if it is playing, otherwise PLAY. An unpowered
        // zone instead goes through playSourceOnZone with the selected zone.
        if (mSelectedZone.isPowered())
        {
            getClient().doChangeSourcePlayStateRequest(
                    mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource,
                    mSelectedSource.isPlaying() ?
                            SourcePlayStateEnum.PAUSE :
                            SourcePlayStateEnum.PLAY);
        }
        else
        {
            playSourceOnZone(mSelectedSource, mSelectedZone);
        }
    }

    @Override
    public void onPrevButtonClicked()
    {
        getClient().doChangeSourcePlayStateRequest(
                mAlarmApplication.getSelectedCustomerId(),
                mSelectedSource,
                SourcePlayStateEnum.BACK);
    }

    @Override
    public void onNextButtonClicked()
    {
        getClient().doChangeSourcePlayStateRequest(
                mAlarmApplication.getSelectedCustomerId(),
                mSelectedSource,
                SourcePlayStateEnum.NEXT);
    }

    @Override
    public void onAllZonesMuteClicked(ArrayList<Integer> selectedZoneDeviceIds, boolean doMute, boolean isVolumeTimerWaiting)
    {
        if (mZonesPlayingCurrentSourceCount > 1)
        {
            getView().updateZoneVolumesAdapter(); //reset list to pre-timeout state
        }

        // While the volume timer is waiting, no request is sent here; onVolumeViewTimeout later
        // sends its mute and unmute lists together.
        if (!isVolumeTimerWaiting)
        {
            getClient().doMuteAudioZonesRequest(
                    mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(),
                    selectedZoneDeviceIds,
                    doMute);
        }
    }

    @Override
    public void onSingleZoneMuteClicked(AudioZoneVolumeAdapterItem adapterItem, boolean doMute)
    {
        // Only the adapter item and the views change here and no request is sent. The server sees
        // the change only if it is among the lists passed to onVolumeViewTimeout.
        adapterItem.setMute(doMute);
        getView().updateVolumeView();
        getView().updateZoneVolumesAdapter();
    }


    @Override
    public void onAllZonesVolumeChanged(SparseIntArray zoneVolumes, boolean isFinishedTrackingVolume)
    {
        // With several zones the list is only reset and nothing is sent. With a single zone the
        // request goes out once tracking finishes, so a drag does not send one request per step.
        if (mZonesPlayingCurrentSourceCount > 1)
        {
            getView().updateZoneVolumesAdapter(); //reset list to pre-timeout state
        }
        else if (isFinishedTrackingVolume)
        {
            getClient().doAdjustAudioVolumesRequest(
                    mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(),
                    zoneVolumes,
                    true);
        }
    }

    @Override
    public void onSingleZoneVolumeChanged(AudioZoneVolumeAdapterItem adapterItem, int newVolume, boolean allowListUpdate)
    {
        adapterItem.setVolume(newVolume);
        getView().updateVolumeView();

        if (allowListUpdate) //don't update while fingers is moving seekBar on another zone
        {
            getView().updateZoneVolumesAdapter();
        }
    }

    @Override
    public void onStartTrackingVolumeCalled()
    {
        // Only the multi-zone case switches to the multiple-volumes view.
        if (mZonesPlayingCurrentSourceCount > 1)
        {
            getView().showMultipleVolumesView(true, false);
        }
    }

    @Override
    public void onVolumeViewTimeout(SparseIntArray zoneVolumes, ArrayList<Integer> zonesToMuteDeviceIds, ArrayList<Integer> zonesToUnmuteDeviceIds)
    {
        // Unlike most handlers, this one checks getView() for null; the requests below are still
        // sent when the view is gone.
        if (getView() != null && mZonesPlayingCurrentSourceCount > 1)
        {
            getView().showMultipleVolumesView(false, true);
        }

        boolean sentRequest = false;
        // Mute and unmute lists go in one request, sent if either list is non-empty. For example,
        // mute [4] with unmute [] still sends.
        if (!zonesToMuteDeviceIds.isEmpty() || !zonesToUnmuteDeviceIds.isEmpty())
        {
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(),
                    zonesToMuteDeviceIds,
                    zonesToUnmuteDeviceIds, false);
            sentRequest = true;
        }

        // Volumes are keyed by zone; an empty SparseIntArray sends nothing.
        if (zoneVolumes.size() > 0)
        {
            getClient().doAdjustAudioVolumesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(),
                    zoneVolumes, false);
            sentRequest = true;
        }

        // The view is made unclickable only when at least one request went out.
        if (sentRequest && getView() != null)
        {
            getView().setClickable(false, true);
        }
    }

    @Override
    public void onSpeakerButtonClicked()
    {
        // Sources that do not support the casting screen ignore the speaker button.
        if(mSelectedSource.supportsCastingScreen())
        {
            getView().launchAudioChooseZonesForSourcesFragment(mSelectedSource.getUniqueId());
        }
    }

    @Override
    public void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum outcome, AudioSourceItem source)
    {
        switch (outcome)
        {
            case PLAY_NOW:
                // For the same source this acts as the play/pause button, so a playing source on a
                // powered zone pauses. A different source becomes the selection before it plays on
                // the selected zone.
                if (source.getUniqueId().equals(mSelectedSource.getUniqueId()))
                {
                    onPlayPauseButtonClicked();
                }
                else
                {
                    mSelectedSource = source;
                    playSourceOnZone(source, mSelectedZone);
                }
                break;

            case PLAY_ALL:
                mSelectedSource = source;
                // mAudioZones holds zones of every controller, so this targets all loaded zones.
                // playFavorite's play-all mode, by contrast, keeps to the selected zone's
                // controller.
                playSourceOnZones(source, mAudioZones);
                break;

            case PLAY_MULTIPLE:
                // Opens the chooser for the dialog's source argument.
                getView().launchAudioChooseZonesForSourcesFragment(source.getUniqueId());
                break;
        }
    }

    @Override
    public void onFavoriteOptionsDialogResult(SourceDetailsDialogOutcomeEnum outcome, AudioFavoriteItem favorite)
    {
        // Outcomes other than PLAY_NOW and PLAY_ALL are ignored here.
        switch (outcome)
        {
            case PLAY_NOW:
                playFavorite(favorite, false);
                break;
            case PLAY_ALL:
                playFavorite(favorite, true);
                break;
        }
    }

    @Override
    public void onSourceItemSelected(AudioSourceItem source)
    {
        mSelectedSource = source;
        // Makes the next updateView open the source details view once.
        mShouldShowExpandedView = true;

        if (getView() != null)
        {
            getView().resetAutoScrollText();
        }

        playSourceOnZone(source, mSelectedZone);
    }

    @Override
    public void onFavoriteItemSelected(AudioFavoriteItem favorite)
    {
        // The selected source is left unchanged; only favorite activation is requested.
        mShouldShowExpandedView = true;

        if (getView() != null)
        {
            getView().resetAutoScrollText();
        }

        playFavorite(favorite, false);
    }

    @Override
    public void onSettingsMenuItemClicked()
    {
        getView().launchAudioProvisioningFragment();
    }

    private void getAudioControllers(boolean customCacheTimeout)
    {
        GetAudioControllersResponse cachedResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        // Every caller in this class passes true, which skips the cache and sends a request.
        if (!customCacheTimeout && initializeAudioZonesAndSources(cachedResponse))
        {
            updateView(true);
        }
        else
        {
            getClient().doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), false);
        }
    }

    private boolean initializeAudioZonesAndSources (GetAudioControllersResponse cachedResponse)
    {
        // Selection and zone list are reset first, so an empty or null response leaves
        // mSelectedSource null and updateView returns early.
        mSelectedZone = null;
        mSelectedSource = null;
        mAudioZones.clear();
        // getView() is called without a null check, so the view must be attached.
        int selectedZoneOrRoomId = getView().getSelectedZoneId();

        if (cachedResponse != null && !cachedResponse.getAudioControllersList().isEmpty())
        {
            for (AudioControllerItem audioController : cachedResponse.getAudioControllersList())
            {
                for (AudioZoneItem currentZone : audioController.getZones())
                {
                    // The first zone seen is the fallback, and any later zone whose device id
                    // equals the view's selected id replaces it. Example: zones 5 then 7 with
                    // selected id 7. Zone 5 is chosen first, then 7 replaces it and the lists are
                    // rebuilt from zone 7's controller. With id 9, zone 5 stays.
                    if (mSelectedZone == null || currentZone.getDeviceId() == selectedZoneOrRoomId)
                    {
                        mSelectedZone = currentZone;
                        mAudioSources.clear();
                        mAudioFavorites.clear();
                        for (AudioFavoriteItem favorite : audioController.getFavorites())
                        {
                            // Keeps favorites that belong to the whole controller or to the chosen
                            // zone's device id.
                            if (favorite.isControllerLevelFavorite() || favorite.getZoneDeviceId() == mSelectedZone.getDeviceId())
                            {
                                mAudioFavorites.add(favorite);
                            }
                        }
                        for (AudioSourceItem audioSource : audioController.getSources())
                        {
                            // The zone's current source is matched by remote source id, while
                            // every source of the controller is still listed.
                            if (audioSource.getRemoteSourceId().equals(mSelectedZone.getRemoteSourceId()))
                            {
                                mSelectedSource = audioSource;
                            }
                            mAudioSources.add(audioSource);
                        }
                    }
                    // Every zone is added, selected or not, so the zone list spans all
                    // controllers.
                    mAudioZones.add(currentZone);
                }
            }
        }

        // Fails when there are no zones or no source matched the selected zone.
        return !mAudioZones.isEmpty() && mSelectedSource != null;
    }

    @Override
    protected void updateView(boolean clickable)
    {
        //check that we have a valid source
        if (mSelectedSource == null)
        {
            return;
        }

        getView().showMainContent();
        // This is a one-shot flag, cleared so later refreshes do not reopen the details view.
        if (mShouldShowExpandedView)
        {
            getView().showSourceDetailsView();
            mShouldShowExpandedView = false;
        }

        //get list of zones playing source
        List<AudioZoneVolumeAdapterItem> zoneVolumeAdapterItems = new ArrayList<>();
        // Only zones that AudioUtils reports as playing the selected source get a volume row;
        // their count drives the multi-zone logic.
        for (AudioZoneItem zone : mAudioZones)
        {
            if (AudioUtils.zoneIsPlayingSource(zone, mSelectedSource))
            {
                zoneVolumeAdapterItems.add(new AudioZoneVolumeAdapterItem(zone));
            }
        }
        mZonesPlayingCurrentSourceCount = zoneVolumeAdapterItems.size();

        if (mSelectedZone.isPowered())
        {
            getView().updateZoneOnView(mSelectedZone, mSelectedSource, mZonesPlayingCurrentSourceCount);
        }
        else
        {
            getView().updateZoneOffView(mSelectedZone);
        }

        // Sources are listed only when the selected source allows it; otherwise an empty source
        // list is passed alongside the favorites. The no-favorites message appears only when
        // neither is available.
        if (mSelectedSource.canShowInFeatureScreen() || !mAudioFavorites.isEmpty())
        {
            getView().showSourcesAndFavoritesList(
                    mSelectedSource.canShowInFeatureScreen() ? mAudioSources : new ArrayList<>(),
                    mAudioFavorites,
                    mSelectedSource.getUniqueId(),
                    mSelectedZone.isPowered());
        }
        else
        {
            getView().showNoFavoritesMessage();
        }

        getView().updateControlButtonsView(mSelectedZone, mSelectedSource, mHasPlaybackControlPermissions);

        boolean showMultipleVolumes = mZonesPlayingCurrentSourceCount > 1;
        getView().initVolumeView(zoneVolumeAdapterItems, showMultipleVolumes);

        // The first argument is false while a command poll is running.
        getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), clickable);
    }

    private void playFavorite(AudioFavoriteItem favorite, boolean shouldPlayAll)
    {
        ArrayList<Integer> zoneIds = new ArrayList<>();
        for (AudioZoneItem zone : mAudioZones)
        {
            // Example: controller 3 has zones 10 (source a, selected), 11 (a) and 12 (b). Play-now
            // gives [10, 11] and play-all gives [10, 11, 12]. Zones on other controllers are never
            // included.
            if (zone.getControllerDeviceId() == mSelectedZone.getControllerDeviceId()
                    && (shouldPlayAll || zone.getRemoteSourceId().equals(mSelectedZone.getRemoteSourceId())))
            {
                zoneIds.add(zone.getDeviceId());
            }
        }

        getClient().doActivateFavoriteRequest(
                mAlarmApplication.getSelectedCustomerId(),
                favorite.getControllerDeviceId(),
                favorite.getRemoteFavoriteId(),
                favorite.getZoneDeviceId(),
                zoneIds);
    }
}
