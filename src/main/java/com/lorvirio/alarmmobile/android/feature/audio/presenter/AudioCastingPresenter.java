/*
 * Declares the presenter contract for the audio casting screen, which ties an AudioCastingView to
 * an AudioClient and receives start, timeout, source selection and per-zone check, volume and mute
 * events from the view.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface AudioCastingPresenter extends AlarmPresenter<AudioCastingView, AudioClient>
{
    void onStartCalled();

    void onTimeout();

    void onSourceChanged(int position);

    void onSelectOrDeselectAllClicked(boolean checkAll);

    /**
     * adapterPosition indexes the zone item list last handed to the view, so it must be valid for
     * that list.
     */
    void onZoneChecked(int adapterPosition, boolean isChecked);

    void onZoneVolumeChanged(int adapterPosition, int volume);

    void onZoneMuteClicked(int adapterPosition, boolean muted);
}
