/*
 * Declares the calls that AudioPlaybackPresenter, the presenter type bound through AlarmView, can
 * make on the audio playback screen. They cover refreshing zone, source and volume displays,
 * opening source and favorite option dialogs, and switching between progress, main content, source
 * details and source selection views. Other calls launch the zone or room picker, the zone chooser
 * for a source and the provisioning screen. The interface holds no state, and getSelectedZoneId is
 * the one method that returns a value to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

public interface AudioPlaybackView extends AlarmView<AudioPlaybackPresenter>
{
    void resetAutoScrollText();

    /**
     * Takes the clickable state together with a second flag named for the volume or seek bar
     * controls; which controls each flag reaches is up to the implementing screen.
     */
    void setClickable(boolean clickable, boolean volumeOrSeekbar);

    /**
     * isEnabled is the playback control permission; without it the play and skip buttons are
     * disabled and the options button is hidden.
     */
    void updateControlButtonsView(AudioZoneItem audioZoneItem, AudioSourceItem audioSourceItem, boolean isEnabled);

    /**
     * zonesPlayingSourceCount travels with the zone and its source, giving how many zones are
     * playing that source.
     */
    void updateZoneOnView(AudioZoneItem audioZoneItem, AudioSourceItem audioSourceItem, int zonesPlayingSourceCount);

    void updateZoneOffView(AudioZoneItem audioZoneItem);

    void showMultipleVolumesView(boolean showView, boolean delayedHide);

    /**
     * Receives one adapter item per zone volume plus whether the multiple-volume view starts out
     * shown.
     */
    void initVolumeView(List<AudioZoneVolumeAdapterItem> audioZones, boolean showMultipleVolumes);

    void updateVolumeView();

    void updateZoneVolumesAdapter();

    void setIsRefreshing(boolean isRefreshing);

    void showErrorMessage();

    void showFavoriteOptionsDialog(AudioFavoriteItem audioFavoriteItem, AudioZoneItem audioZoneItem, ConnectionTypeEnum connectionType);

    void showSourceOptionsDialog(AudioSourceItem audioSourceItem, AudioZoneItem audioZoneItem);

    /**
     * zoneIsOn is whether the selected zone is powered; selectedSourceId marks the current source
     * and may match neither list.
     */
    void showSourcesAndFavoritesList(List<AudioSourceItem> audioSources, List<AudioFavoriteItem> audioFavorites, String selectedSourceId, boolean zoneIsOn);

    void launchAudioSelectZoneOrRoomFragment(int audioControllerId);

    void launchAudioChooseZonesForSourcesFragment(String sourceId);

    void showNoFavoritesMessage();

    void showProgressBar();

    void showSourceDetailsView();

    void showMainContent();

    void showSelectSourcesView();

    void launchAudioProvisioningFragment();

    /**
     * Lets the presenter read which zone the screen currently has selected.
     */
    int getSelectedZoneId();
}
