/*
 * Lets the user pick the audio zones that one scene action applies to, and writes those choices
 * into the action set held by ActionSetManager. The constructor turns the cached controllers
 * response into a list of sources and favorites. onCreateViewCalled records the action type and
 * resolves a preselected id, then onStartCalled picks the layout and calls update, which builds
 * one row per zone. The view reports checks, volumes and source choices back, and
 * onDoneMenuItemClicked rebuilds the action set's zone actions from the rows.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScenesEditAudioDevicePresenterImpl extends AlarmPresenterImpl<ScenesEditAudioDeviceView, AlarmNoClient> implements ScenesEditAudioDevicePresenter {

    /**
     * Obtained from ActionSetManager at construction; onDoneMenuItemClicked clears and refills its
     * audio zone actions.
     */
    private ActionSet mActionSet;
    private int mActionType;
    private boolean mIsEditMode;
    /**
     * Null when no controllers response is cached; update then shows the no-connection view and
     * builds no zone rows.
     */
    private GetAudioControllersResponse mLatestResponse;
    /**
     * Source or favorite for type 3; it decides which controller's zones are enabled and must be
     * set before Done can save that type.
     */
    private AudioSourceFavoriteItem mSelectedSourceOrFavorite;
    private ArrayList<AudioScenesAdapterItem> mAudioScenesAdapterItems;
    /**
     * Null means update must rebuild the rows; kept across onStartCalled so checks and volumes
     * survive, and reset when the selection changes.
     */
    private ArrayList<AudioZoneAdapterItem> mAudioZoneAdapterItems;

    public ScenesEditAudioDevicePresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);

        mActionSet = ActionSetManager.getInstance().getActionSet();
        mLatestResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        mAudioScenesAdapterItems = new ArrayList<>();

        // Without a cached response the view shows the no-connection state in update()
        if (mLatestResponse != null) {
            for (AudioControllerItem audioControllerItem : mLatestResponse.getAudioControllersList()) {
                for (AudioSourceItem audioSourceItem : audioControllerItem.getSources()) {
                    // Sources are filtered by canShowInEditScenes while every favorite is listed;
                    // each row carries its controller's showMetadataInScenes flag for the
                    // selection dialog.
                    if (audioSourceItem.canShowInEditScenes()) {
                        mAudioScenesAdapterItems.add(new AudioScenesAdapterItem(audioSourceItem, audioControllerItem.showMetadataInScenes()));
                    }
                }

                for (AudioFavoriteItem audioFavoriteItem : audioControllerItem.getFavorites()) {
                    mAudioScenesAdapterItems.add(new AudioScenesAdapterItem(audioFavoriteItem, audioControllerItem.showMetadataInScenes()));
                }
            }
        }
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * The id is only resolved while nothing is selected, so a choice already made in the dialog is
     * kept; an id matching no row leaves the selection null.
     */
    @Override
    public void onCreateViewCalled(int actionType, String selectedUniqueId, boolean isEditMode) {
        mActionType = actionType;
        mIsEditMode = isEditMode;

        if (mSelectedSourceOrFavorite == null && selectedUniqueId != null) {
            for (AudioScenesAdapterItem audioScenesAdapterItem : mAudioScenesAdapterItems) {
                if (selectedUniqueId.equals(audioScenesAdapterItem.getSourceFavoriteItem().getUniqueId())) {
                    mSelectedSourceOrFavorite = audioScenesAdapterItem.getSourceFavoriteItem();
                    break;
                }
            }
        }
    }

    /**
     * Type 2 shows the turn-off layout, 3 the turn-on layout and 30 the mute layout; any other
     * type closes the fragment without calling update.
     */
    @Override
    public void onStartCalled() {
        switch (mActionType) {
            case 2:
                getView().showTurnOffZonesView();
                break;
            case 3:
                getView().showTurnOnZonesView(!mIsEditMode);
                break;
            case 30:
                getView().showMuteZonesView();
                break;
            default:
                BaseLogger.e("Unknown action type: " + mActionType);
                getView().finishFragment(mIsEditMode);
                return;
        }

        update();
    }

    /**
     * Merges this screen's rows with the other zone actions, keyed by zone device id so each zone
     * ends with at most one action. Example for type 2 with a play action on zone 7 and a turn-off
     * action on zone 9, where only zone 7 is checked: the map starts as {7: play}, the checked row
     * turns it into {7: turn-off}, and zone 9's turn-off is dropped.
     */
    @Override
    public void onDoneMenuItemClicked() {
        if (mActionType == 3 && mSelectedSourceOrFavorite == null) {
            getView().showNoSelectedSourceOrFavoriteDialog();
            return;
        }

        Map<Integer, ActionAudioZone> actionAudioZoneMap = new HashMap<>();

        // Actions of the two other types are carried over; if one device id is in several of these
        // maps, the later putAll wins.
        if (mActionType != 3) {
            actionAudioZoneMap.putAll(mActionSet.getAudioZonePlayActions());
        }

        if (mActionType != 2) {
            actionAudioZoneMap.putAll(mActionSet.getAudioZoneTurnOffActions());
        }

        if (mActionType != 30) {
            actionAudioZoneMap.putAll(mActionSet.getAudioZoneMuteActions());
        }

        // Actions of the current type start absent from the map, so an unchecked row removes its
        // zone's existing action of this type.
        for (AudioZoneAdapterItem audioZoneAdapterItem : mAudioZoneAdapterItems) {
            if (audioZoneAdapterItem.isChecked()) {
                ActionAudioZone actionAudioZone = ActionsUtils.createActionAudioZone(audioZoneAdapterItem.getAudioZoneItem(), mActionType);

                // The selection is non-null here because of the check at the top; a source sets
                // the source id, anything else the favorite id.
                if (mActionType == 3) {
                    if (mSelectedSourceOrFavorite instanceof AudioSourceItem) {
                        actionAudioZone.setUniqueSourceId(mSelectedSourceOrFavorite.getUniqueId());
                    } else {
                        actionAudioZone.setUniqueFavoriteId(mSelectedSourceOrFavorite.getUniqueId());
                    }

                    actionAudioZone.setZoneVolume(audioZoneAdapterItem.getVolume());
                    actionAudioZone.setControllerDeviceId(mSelectedSourceOrFavorite.getControllerDeviceId());
                }

                actionAudioZoneMap.put(actionAudioZone.getDeviceId(), actionAudioZone);
            } else {
                // Play actions were not carried over, so an unchecked zone keeps its play action
                // only when it plays a different source or favorite.
                if (mActionType == 3) {
                    ActionAudioZone actionAudioZone = mActionSet.getAudioZonePlayActions()
                            .get(audioZoneAdapterItem.getAudioZoneItem().getDeviceId());

                    if (actionAudioZone != null && !actionAudioZone.getUniqueId().equals(mSelectedSourceOrFavorite.getUniqueId())) {
                        actionAudioZoneMap.put(actionAudioZone.getDeviceId(), actionAudioZone);
                    }
                }
            }
        }

        // The zone actions are replaced wholesale from the map, then the action set is flagged as
        // changed.
        mActionSet.clearAudioZones();

        for (ActionAudioZone actionAudioZone : actionAudioZoneMap.values()) {
            mActionSet.addActionAudioZone(actionAudioZone);
        }

        ActionSetManager.getInstance().setHasSavedChanges(true);
        getView().finishFragment(mIsEditMode);
    }

    /**
     * Checking a row flagged with a warning does not check it directly: the conflicting name is
     * looked up and the warning dialog's confirm or cancel callback decides.
     */
    @Override
    public void onZoneChecked(int position, boolean isChecked) {
        AudioZoneAdapterItem audioZoneAdapterItem = mAudioZoneAdapterItems.get(position);

        if (isChecked && audioZoneAdapterItem.getShowWarning()) {
            String audioSourceOrFavoriteName = null;

            for (AudioScenesAdapterItem audioScenesAdapterItem : mAudioScenesAdapterItems) {
                ActionAudioZone actionAudioZone = mActionSet.getAudioZonePlayActions().get(audioZoneAdapterItem.getAudioZoneItem().getDeviceId());

                if (audioScenesAdapterItem.getSourceFavoriteItem().getUniqueId().equals(actionAudioZone.getUniqueId())) {
                    audioSourceOrFavoriteName = audioScenesAdapterItem.getSourceFavoriteItem().getDisplayName();
                    break;
                }
            }

            if (audioSourceOrFavoriteName != null) {
                getView().showZoneActionExistWarningDialog(audioZoneAdapterItem.getAudioZoneItem().getName(), audioSourceOrFavoriteName, position);
            } else {
                // When no listed item matches, the row stays unchecked and is redrawn from its
                // stored state.
                getView().updateAudioZonesAdapterItem(position);
            }
        } else {
            mAudioZoneAdapterItems.get(position).setChecked(isChecked);
        }
    }

    /**
     * Read back as the zone volume when Done builds type 3 actions.
     */
    @Override
    public void onZoneVolumeChanged(int position, int volume) {
        mAudioZoneAdapterItems.get(position).setVolume(volume);
    }

    @Override
    public void onZoneWarningDialogConfirmClicked(int position) {
        mAudioZoneAdapterItems.get(position).setChecked(true);
    }

    @Override
    public void onZoneWarningDialogCancelClicked(int position) {
        mAudioZoneAdapterItems.get(position).setChecked(false);
        getView().updateAudioZonesAdapterItem(position);
    }

    @Override
    public void onSourceOrFavoriteClicked() {
        String selectedSourceOrFavoriteUniqueId = mSelectedSourceOrFavorite == null? null : mSelectedSourceOrFavorite.getUniqueId();
        getView().showSelectSourceOrFavoriteDialog(selectedSourceOrFavoriteUniqueId, mAudioScenesAdapterItems);
    }

    /**
     * Dropping the rows makes update rebuild them for the new selection's controller, discarding
     * earlier checks and volumes.
     */
    @Override
    public void onSourceOrFavoriteChanged(AudioSourceFavoriteItem selectedSourceOrFavorite) {
        mSelectedSourceOrFavorite = selectedSourceOrFavorite;
        mAudioZoneAdapterItems = null;
        update();
    }

    @Override
    public int getActionType() {
        return mActionType;
    }

    /**
     * Rows are only built when the list is null, so later calls just rebind the same list.
     */
    private void update() {
        if (mLatestResponse == null) {
            getView().showNoConnectionView();
            return;
        }

        if (mSelectedSourceOrFavorite != null) {
            getView().updateSelectedSourceOrFavorite(mSelectedSourceOrFavorite);
        }

        if (mAudioZoneAdapterItems == null) {
            mAudioZoneAdapterItems = new ArrayList<>();

            for (AudioControllerItem audioControllerItem : mLatestResponse.getAudioControllersList()) {
                for (AudioZoneItem audioZoneItem : audioControllerItem.getZones()) {
                    int audioZoneId = audioZoneItem.getDeviceId();
                    AudioZoneAdapterItem audioZoneAdapterItem = new AudioZoneAdapterItem(audioZoneItem);

                    switch (mActionType) {
                        case 3:
                            // Zones on the selection's controller are enabled with their turn-on
                            // volume; one already playing the selection starts checked with the
                            // saved volume, one playing something else gets the warning flag. With
                            // no selection every zone is disabled.
                            if (mSelectedSourceOrFavorite != null && mSelectedSourceOrFavorite.getControllerDeviceId() == audioZoneAdapterItem.getAudioZoneItem().getControllerDeviceId()) {
                                audioZoneAdapterItem.setShowVolumeOnClick(true);
                                audioZoneAdapterItem.setVolume(audioZoneItem.getTurnOnVolume());

                                if (mActionSet.getAudioZonePlayActions().containsKey(audioZoneId)) {
                                    if (mSelectedSourceOrFavorite.getUniqueId().equals(mActionSet.getAudioZonePlayActions().get(audioZoneId).getUniqueId())) {
                                        audioZoneAdapterItem.setVolume(mActionSet.getAudioZonePlayActions().get(audioZoneId).getZoneVolume());
                                        audioZoneAdapterItem.setChecked(true);
                                    } else {
                                        audioZoneAdapterItem.setShowWarning(true);
                                    }
                                }
                            } else {
                                audioZoneAdapterItem.setEnabled(false);
                            }
                            break;
                        case 2:
                            // Turn-off and mute rows start checked when the action set already
                            // holds that kind of action for the zone.
                            audioZoneAdapterItem.setChecked(mActionSet.getAudioZoneTurnOffActions().containsKey(audioZoneId));
                            break;
                        case 30:
                            audioZoneAdapterItem.setChecked(mActionSet.getAudioZoneMuteActions().containsKey(audioZoneId));
                            break;
                    }

                    mAudioZoneAdapterItems.add(audioZoneAdapterItem);
                }
            }
        }

        getView().setAudioZonesAdapter(mAudioZoneAdapterItems);
    }
}
