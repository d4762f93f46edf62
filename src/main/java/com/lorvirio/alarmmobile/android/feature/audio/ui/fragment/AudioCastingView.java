package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * Contract the casting presenter drives: the source pager, the zones to cast to, and the busy
 * state while a casting command is polled.
 */
public interface AudioCastingView extends AlarmView<AudioCastingPresenter>
{
    void setAudioSourcesAdapter(List<AudioSourceItem> audioSources, int startingPosition);

    void setAudioZonesAdapter(List<AudioCastingAdapterItem> audioZones);

    void updateAudioZonesAdapter();

    void setClickable(boolean clickable, boolean casting);

    void setListening(boolean listening);

    void showNoAudioControllersView();
}
