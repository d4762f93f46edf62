/*
 * Adapts an `AudioZoneItem` to `AudioVolumeView.VolumeItem`. It holds its own editable name, mute
 * and volume values, which callers change while the zone stays untouched.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * Object for displaying one item in the volume adapter.
 */
public class AudioZoneVolumeAdapterItem implements AudioVolumeView.VolumeItem {
    private AudioZoneItem mZone;
    private String mName;
    private boolean mIsMuted;
    private int mVolume;

    /**
     * Name, mute and volume are captured once here. Later changes to the zone are not reflected,
     * and setters change only this object.
     */
    public AudioZoneVolumeAdapterItem(final AudioZoneItem zone) {
        mZone = zone;
        mName = zone.getName();
        mIsMuted = zone.isMuted();
        mVolume = zone.getVolume();
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    @Override
    public boolean isMuted() {
        return mIsMuted;
    }

    @Override
    public boolean isVolumeFixed() {
        // Unlike the other values, the fixed-volume flag is read from the zone on each call.
        return mZone.isVolumeFixed();
    }
    
    public String getName() {
        return mName;
    }

    public void setMute(final boolean isMuted) { mIsMuted = isMuted; }
    
    public void setVolume(final int volume) {
        mVolume = volume;
    }

    public AudioZoneItem getZone() {
        return mZone;
    }
}
