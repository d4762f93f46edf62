/*
 * Turns one audio source and the zones playing it into a single list row. Title, play state and
 * source come from the source item. Muted is worked out once in the constructor and is true only
 * when no zone in the list reports unmuted. Powered and the options button are always true, and
 * getZone hands back the first zone of the list.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import java.util.List;

public class AudioRoomAdapterItem implements AudioAdapterItem {

    private AudioSourceItem mSource;
    private List<AudioZoneItem> mZonesPlayingSource;
    private boolean mIsSelected;
    private boolean mAllZonesMuted;

    public AudioRoomAdapterItem(AudioSourceItem source, List<AudioZoneItem> zonesPlayingSource, boolean isSelected) {
        mSource = source;
        mZonesPlayingSource = zonesPlayingSource;
        mIsSelected = isSelected;

        // Starting at true makes an empty zone list count as all muted. The loop clears the flag
        // at the first unmuted zone and stops there. The flag is not recomputed later.
        mAllZonesMuted = true;
        for (AudioZoneItem zone : zonesPlayingSource) {
            if (!zone.isMuted()) {
                mAllZonesMuted = false;
                break;
            }
        }
    }

    @Override
    public String getRowTitle() {
        return mSource.getName();
    }

    @Override
    public boolean isPlaying() {
        return mSource.isPlaying();
    }

    @Override
    public boolean isPowered() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return mAllZonesMuted;
    }

    @Override
    public boolean showOptionsButton() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public AudioSourceItem getSource() {
        return mSource;
    }

    @Override
    public AudioZoneItem getZone() {
        // An empty zone list makes this get throw IndexOutOfBoundsException.
        return mZonesPlayingSource.get(0);
    }

}
