package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the scene editor's audio action screen: the source or favorite to play and the
 * zones (with volumes) it plays on.
 */
public interface ScenesEditAudioDevicePresenter extends AlarmPresenter<ScenesEditAudioDeviceView, AlarmNoClient> {

    void onCreateViewCalled(int actionType, String selectedUniqueId, boolean isEditMode);

    void onStartCalled();

    void onDoneMenuItemClicked();

    void onZoneChecked(int position, boolean isChecked);

    void onZoneVolumeChanged(int position, int volume);

    void onZoneWarningDialogConfirmClicked(int position);

    void onZoneWarningDialogCancelClicked(int position);

    void onSourceOrFavoriteClicked();

    void onSourceOrFavoriteChanged(AudioSourceFavoriteItem selectedSourceOrFavorite);

    int getActionType();
}
