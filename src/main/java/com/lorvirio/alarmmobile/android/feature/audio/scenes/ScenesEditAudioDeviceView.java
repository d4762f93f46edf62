/*
 * Callbacks the presenter uses to drive the zone screen: choosing the layout per action type,
 * binding and redrawing zone rows, and opening the selection and warning dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;
import java.util.List;

public interface ScenesEditAudioDeviceView extends AlarmView<ScenesEditAudioDevicePresenter> {

    void finishFragment(boolean isEditMode);

    void setAudioZonesAdapter(List<AudioZoneAdapterItem> adapter);

    void showNoSelectedSourceOrFavoriteDialog();

    void showMuteZonesView();

    /**
     * The presenter passes true when it is not in edit mode.
     */
    void showTurnOnZonesView(boolean isInitialTransactionConfig);

    void showTurnOffZonesView();

    void showNoConnectionView();

    /**
     * Position indexes the list last passed to setAudioZonesAdapter.
     */
    void updateAudioZonesAdapterItem(int position);

    void updateSelectedSourceOrFavorite(AudioSourceFavoriteItem selectedSourceOrFavorite);

    void showSelectSourceOrFavoriteDialog(String selectedSourceOrFavoriteUniqueId, ArrayList<AudioScenesAdapterItem> sourcesAndFavorites);

    void showZoneActionExistWarningDialog(String zoneName, String sourceName, int position);
}
