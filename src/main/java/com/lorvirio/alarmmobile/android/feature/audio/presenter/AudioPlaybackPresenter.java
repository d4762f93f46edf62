/*
 * Declares the presenter contract for the audio playback screen, which ties an AudioPlaybackView
 * to an AudioClient. It receives source and favorite selection, play/pause, previous and next
 * buttons, volume and mute changes for all zones or a single zone, and the outcomes of the source
 * and favorite option dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

public interface AudioPlaybackPresenter extends AlarmPresenter<AudioPlaybackView, AudioClient> {

    void onStartCalled();

    void onSourceItemSelected(AudioSourceItem source);

    void onFavoriteItemSelected(AudioFavoriteItem favorite);

    void onSpeakerButtonClicked();

    void onZoneClicked();

    /**
     * isVolumeTimerWaiting is true while the per-zone volume list is shown; the mute is then left
     * for onVolumeViewTimeout to send.
     */
    void onAllZonesMuteClicked(ArrayList<Integer> zonesToMute, boolean isMuted, boolean isVolumeTimerWaiting);

    void onAllZonesVolumeChanged(SparseIntArray pendingVolumes, boolean isFinishedTrackingVolume);

    void onSingleZoneVolumeChanged(AudioZoneVolumeAdapterItem audioZoneVolumeAdapterItem, int newVolume, boolean allowListUpdate);

    void onSingleZoneMuteClicked(AudioZoneVolumeAdapterItem audioZoneVolumeAdapterItem, boolean isMuted);

    /**
     * Has an overload below that takes the source the options are for.
     */
    void onSourceOptionsButtonClicked();

    void onSourceOptionsButtonClicked(AudioSourceItem audioSourceItem);

    void onFavoriteOptionsButtonClicked(AudioFavoriteItem audioFavoriteItem);

    void onSettingsMenuItemClicked();

    /**
     * Source and favorite dialogs report their outcome with the same
     * SourceDetailsDialogOutcomeEnum.
     */
    void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioSourceItem audioSourceItem);

    void onFavoriteOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioFavoriteItem audioFavoriteItem);

    void onChangeSourceButtonClicked();

    /**
     * Receives the volumes and the mute and unmute lists collected while the per-zone volume view
     * was shown; onAllZonesMuteClicked leaves its mute to this call when its timer flag is set.
     */
    void onVolumeViewTimeout(SparseIntArray pendingVolumes, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute);

    void onPlayPauseButtonClicked();

    void onPrevButtonClicked();

    void onNextButtonClicked();

    void onStartTrackingVolumeCalled();
}
