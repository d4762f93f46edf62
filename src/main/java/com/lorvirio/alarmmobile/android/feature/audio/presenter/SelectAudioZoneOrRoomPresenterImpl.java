/*
 * Shows the audio controllers from a controllers response and, for the selected controller, a list
 * of either rooms or zones, and sends bulk pause/play and mute requests for it. The constructor
 * seeds state from the cached response, and handleGetAudioControllersResponse re-seeds it from a
 * fresh one while keeping the current selection. updateView redraws the controller picker and then
 * the list. updateZonesOrRoomsView rebuilds mAudioAdapterItems and recomputes mAllMuted and
 * mAllPaused, and the two bulk button handlers read those values to pick which way to toggle.
 * initResponse must run before any view update, because the update code dereferences
 * mSelectedAudioController.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioRoomAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectAudioZoneOrRoomPresenterImpl extends
        BaseAudioPresenterImpl<SelectAudioZoneOrRoomView, AudioClient> implements SelectAudioZoneOrRoomPresenter {

    /**
     * Cleared and refilled in place by updateZonesOrRoomsView, and the same list instance is
     * passed to the view each time.
     */
    private List<AudioAdapterItem> mAudioAdapterItems = new ArrayList<>();
    private List<AudioControllerItem> mAudioControllers;
    private AudioControllerItem mSelectedAudioController;
    /**
     * Both flags are derived by updateZonesOrRoomsView from the current items and hold until the
     * next rebuild.
     */
    private boolean mAllMuted;
    private boolean mAllPaused;

    public SelectAudioZoneOrRoomPresenterImpl(AlarmApplication alarmApplication, int selectedControllerId) {
        super(alarmApplication);
        GetAudioControllersResponse response = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        initResponse(response, selectedControllerId);
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse response) {
        // When nothing is selected, -1 is passed, and initResponse then falls back to the first
        // controller unless some controller has id -1.
        initResponse(response, mSelectedAudioController == null ? -1 : mSelectedAudioController.getId());
        updateView(true);
    }

    @Override
    public void onStartCalled() {
        super.onStartCalled();

        Boolean hasPlaybackControlPermission = new MultiSystemAccessManager()
                .execWithPermissionsManager(permissionsManager -> {
                    return new AudioPermissionChecker().hasPlaybackControlPermissions(permissionsManager);
        });

        // The permission result from the access manager decides whether the playback buttons are
        // enabled.
        getView().enableButtons(hasPlaybackControlPermission);
    }

    @Override
    public void onControllerSelected(int index) {
        // The index is a position in mAudioControllers, which matches the order of names given to
        // the picker by updateAudioControllersView.
        mSelectedAudioController = mAudioControllers.get(index);
        updateZonesOrRoomsView();
    }

    @Override
    public void pauseAllButtonClicked() {
        // If every item is paused, the request plays; otherwise it pauses. Sources already in the
        // target state are skipped. For example, two zones that share a paused source "A" with
        // newState PLAY add "A" to the set only once.
        SourcePlayStateEnum newState = mAllPaused ? SourcePlayStateEnum.PLAY : SourcePlayStateEnum.PAUSE;

        //There may be multiple zones/sources with the same source ID, but we only need one source ID per source
        Set<String> sourcesToUpdate = new HashSet<>();
        for (AudioAdapterItem item : mAudioAdapterItems) {
            if (!item.getSource().getPlayState().equals(newState)) {
                sourcesToUpdate.add(item.getSource().getRemoteSourceId());
            }
        }

        // When nothing needs to change, no request is sent.
        if (!sourcesToUpdate.isEmpty()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedAudioController.getId(), new ArrayList<> (sourcesToUpdate), newState);
        }
    }

    @Override
    public void muteAllButtonClicked() {
        // This works on the controller's zones, not the adapter items. Only powered zones whose
        // mute state differs are changed, and each one is flipped locally with setMute before the
        // request is sent.
        boolean newMuteState = !mAllMuted;

        ArrayList<Integer> zonesToUpdate = new ArrayList<>();
        List<AudioZoneItem> zones = mSelectedAudioController.getZones();
        for (AudioZoneItem zone : zones) {
            if (!(newMuteState == zone.isMuted()) && zone.isPowered()) {
                zone.setMute(newMuteState);
                zonesToUpdate.add(zone.getDeviceId());
            }
        }

        if (!zonesToUpdate.isEmpty()) {
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedAudioController.getId(), zonesToUpdate, newMuteState);
        }
    }

    @Override
    public void onItemOptionsButtonClicked(AudioAdapterItem item) {
        getView().showAudioSourceOptionsDialog(item.getSource(), item.getZone());
    }

    @Override
    public void onItemClicked(AudioAdapterItem item) {
        getView().setSelectedZoneId(item.getZone().getDeviceId());
        // The fragment is finished with the item's powered state after the view records which zone
        // was picked.
        getView().finishFragment(item.isPowered());
    }

    @Override
    public void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum outcome, AudioSourceItem source,
                                            AudioZoneItem zone) {

        // Any outcome other than these three does nothing here.
        switch (outcome) {
            case PLAY_NOW:
                playSourceOnZone(source, zone);
                break;
            case PLAY_ALL:
                playSourceOnZones(source, mSelectedAudioController.getZones());
                break;
            case PLAY_MULTIPLE:
                getView().launchAudioChooseZonesForSourcesFragment(source.getUniqueId());
                break;
        }
    }

    /**
     * The first controller is always taken as a fallback, and any later controller with a matching
     * id replaces it. For ids [5, 7, 9] and a requested 7, the selection goes 5 and then 7. With a
     * requested 3 it stays at 5. An empty list leaves the selection null.
     */
    private void initResponse(GetAudioControllersResponse response, int selectedAudioControllerId) {
        mSelectedAudioController = null;
        mAudioControllers = response.getAudioControllersList();
        for (AudioControllerItem item : mAudioControllers) {
            if (mSelectedAudioController == null || item.getId() == selectedAudioControllerId) {
                mSelectedAudioController = item;
            }
        }
    }

    @Override
    protected void updateView(boolean showsProgressBar) {
        updateAudioControllersView();
        updateZonesOrRoomsView();

        // Input is blocked while an audio command is being polled. The progress-bar flag is passed
        // through unchanged.
        boolean canAllowInput = !AudioUtils.isPollingForAudioCommand(mAlarmApplication);

        getView().setClickable(canAllowInput, showsProgressBar);
    }

    private void updateAudioControllersView() {
        // Stays 0 if no controller has the selected id. If ids are duplicated, the last matching
        // index wins.
        int currentPosition = 0;
        List<String> controllerNames = new ArrayList<>();
        for (int i = 0; i < mAudioControllers.size(); i++) {
            AudioControllerItem item = mAudioControllers.get(i);
            controllerNames.add(item.getName());
            if (item.getId() == mSelectedAudioController.getId()) {
                currentPosition = i;
            }
        }
        getView().setControllersAdapter(controllerNames, currentPosition);
    }

    private void updateZonesOrRoomsView() {
        // Both flags start true, and any item can clear them in the loop at the end. An empty list
        // leaves both true.
        mAllMuted = true;
        mAllPaused = true;

        // Build a list of adapter items
        mAudioAdapterItems.clear();
        // In rooms mode, zones are grouped by their remote source id. Each group becomes one room
        // item, placed in the order of the controller's source list.
        if (mSelectedAudioController.supportsRoomsScreen()){
            // Map<id of the source, items are zones in this source>
            HashMap<String, List<AudioZoneItem>> rooms = new HashMap<>();
            String selectedRoomId = null;

            for (AudioZoneItem item : mSelectedAudioController.getZones()) {
                if (!rooms.containsKey(item.getRemoteSourceId())) {
                    rooms.put(item.getRemoteSourceId(), new ArrayList<>());
                }
                rooms.get(item.getRemoteSourceId()).add(item);

                // while we are at this, we need to know which room the selected audio device is in
                if (item.getDeviceId() == getView().getSelectedZoneId()) {
                    // If several zones match the selected zone id, the last one decides the
                    // selected room.
                    selectedRoomId = item.getRemoteSourceId();
                }
            }

            List<AudioSourceItem> allSource = mSelectedAudioController.getSources();
            for (AudioSourceItem source : allSource) {
                // Sources that no zone points to get no room. Zones whose source id is missing
                // from the source list also get no room.
                if (rooms.get(source.getRemoteSourceId()) != null &&
                        !rooms.get(source.getRemoteSourceId()).isEmpty()) {
                    boolean isSelected = source.getRemoteSourceId().equals(selectedRoomId);
                    mAudioAdapterItems.add(new AudioRoomAdapterItem(source, rooms.get(source.getRemoteSourceId()),
                            isSelected));
                }
            }
        }
        else {
            // Keyed by remote source id. A later source with the same id overwrites an earlier
            // one, and a zone whose source id is absent gets a null source.
            HashMap<String, AudioSourceItem> sources = new HashMap<>();
            for (AudioSourceItem item : mSelectedAudioController.getSources()) {
                sources.put(item.getRemoteSourceId(), item);
            }

            for (AudioZoneItem zone : mSelectedAudioController.getZones()) {
                // Zone mode makes one item for each zone, in the controller's zone order.
                boolean isSelected = getView().getSelectedZoneId() == zone.getDeviceId();
                AudioAdapterItem adapterItem = new AudioZoneAdapterItem(zone, sources.get(zone.getRemoteSourceId()),
                        isSelected);

                mAudioAdapterItems.add(adapterItem);
            }
        }

        // Populate the view
        getView().setTitle(mSelectedAudioController.supportsRoomsScreen());
        getView().setItemsAdapter(mAudioAdapterItems);

        // Update the state of the mute and pause buttons based on the new adapter item list
        for (AudioAdapterItem item : mAudioAdapterItems) {
            // Only a powered, unmuted item counts as audible. For example, items [powered+muted,
            // unpowered+unmuted] leave mAllMuted true.
            if (item.isPowered() && !item.isMuted()) {
                mAllMuted = false;
            }

            if (item.isPlaying()) {
                mAllPaused = false;
            }
        }

        // The negation passes true when something is still audible or playing.
        getView().setMuteUnmuteAllButton(!mAllMuted);
        getView().setPausePlayAllButton(!mAllPaused);
    }
}
