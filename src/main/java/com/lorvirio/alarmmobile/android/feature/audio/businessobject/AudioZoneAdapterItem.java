/*
 * Turns one zone, along with the source it may be playing, into a list row. The constructor sets
 * mHasSource only when the zone is powered and a source was given. Playing, muted and the options
 * button all depend on that flag, so an unpowered zone or a null source reads as not playing and
 * not muted, with no options button.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public class AudioZoneAdapterItem implements AudioAdapterItem {

    private AudioZoneItem mZone;
    private AudioSourceItem mSource;
    private boolean mIsSelected;
    private boolean mHasSource;

    public AudioZoneAdapterItem(AudioZoneItem zone, AudioSourceItem source, boolean isSelected) {
        mZone = zone;
        mSource = source;
        mIsSelected = isSelected;

        // This is computed once. Checking it first in isPlaying keeps a null mSource from being
        // dereferenced.
        mHasSource = zone.isPowered() && source != null;
    }

    @Override
    public String getRowTitle() {
        return mZone.getName();
    }

    @Override
    public boolean isPlaying() {
        return mHasSource && mSource.isPlaying();
    }

    @Override
    public boolean isPowered() {
        return mZone.isPowered();
    }

    @Override
    public boolean isMuted() {
        return mHasSource && mZone.isMuted();
    }

    @Override
    public boolean showOptionsButton() {
        return mHasSource;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public AudioZoneItem getZone() {
        return mZone;
    }

    @Override
    public AudioSourceItem getSource() {
        // This can be null when the row was built without a source.
        return mSource;
    }

}
