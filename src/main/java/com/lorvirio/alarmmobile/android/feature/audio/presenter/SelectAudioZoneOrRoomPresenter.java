/*
 * Declares the presenter contract for the screen where the user picks an audio zone or room, tied
 * to SelectAudioZoneOrRoomView and AudioClient. Its methods are view callbacks for start, pause
 * all, mute all, choosing a controller or item, item options, and the source options dialog
 * result.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface SelectAudioZoneOrRoomPresenter extends AlarmPresenter<SelectAudioZoneOrRoomView, AudioClient>
{
    void onStartCalled();
    void pauseAllButtonClicked();
    void muteAllButtonClicked();
    void onControllerSelected(int position);
    void onItemOptionsButtonClicked(AudioAdapterItem item);
    void onItemClicked(AudioAdapterItem item);
    /**
     * Passes back the outcome of the dialog along with the source and zone it concerns.
     */
    void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioSourceItem audioSourceItem, AudioZoneItem audioZoneItem);
}
