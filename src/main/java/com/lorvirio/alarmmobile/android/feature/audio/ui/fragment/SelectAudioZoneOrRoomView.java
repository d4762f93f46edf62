/*
 * Declares what SelectAudioZoneOrRoomPresenter calls on its screen: the controller list and index,
 * the zone or room rows, the title, the all-zones mute and pause buttons, clickability, the
 * selected zone id, and navigation to the options dialog or the choose-zones screen.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * Contract the zone/room selection presenter drives: the controller spinner, the zone or room
 * rows, the all-zones buttons and the selected zone.
 */
public interface SelectAudioZoneOrRoomView extends AlarmView<SelectAudioZoneOrRoomPresenter>
{
    /**
     * The names are listed with the one at index chosen.
     */
    void setControllersAdapter(List<String> controllerNames, int index);

    /**
     * Each row is an AudioAdapterItem, which can be a zone or a source.
     */
    void setItemsAdapter(List<AudioAdapterItem> items);

    void setTitle(boolean supportsRoomsScreen);

    void setMuteUnmuteAllButton(boolean muted);

    void setPausePlayAllButton(boolean paused);

    void enableButtons(boolean enabled);

    void setClickable(boolean clickable, boolean animate);

    /**
     * Reads and sets the selected zone id kept by the screen.
     */
    int getSelectedZoneId();

    void setSelectedZoneId(int zoneId);

    void finishFragment(boolean showNowPlayingGlyph);

    /**
     * Opens options for a source together with a zone.
     */
    void showAudioSourceOptionsDialog(AudioSourceItem audioSourceItem, AudioZoneItem audioZoneItem);

    /**
     * Opens the choose-zones screen for the source with this id.
     */
    void launchAudioChooseZonesForSourcesFragment(String sourceId);
}
