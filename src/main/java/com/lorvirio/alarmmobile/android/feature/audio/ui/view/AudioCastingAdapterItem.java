/*
 * Wraps an audio zone as a row in the cast-zone list, adding a checked flag to the volume data
 * inherited from the zone-volume item.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * Object for displaying one item in the list of cast zone view.
 */
public class AudioCastingAdapterItem extends AudioZoneVolumeAdapterItem {
    public boolean mIsChecked;

    public AudioCastingAdapterItem(final AudioZoneItem zone, final boolean isChecked) {
        super(zone);

        mIsChecked = isChecked;

        // An unpowered zone shows the volume it will start at when turned on, not its current
        // volume.
        if (!zone.isPowered()) {
            setVolume(zone.getTurnOnVolume());
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(final boolean checked) {
        mIsChecked = checked;
    }


}
