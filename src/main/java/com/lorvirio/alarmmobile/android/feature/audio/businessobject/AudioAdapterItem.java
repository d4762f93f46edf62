package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

/**
 * One row of the zone/room selection list: either a zone with the source it plays, or a source
 * with the zones (room) playing it.
 */
public interface AudioAdapterItem {

    String getRowTitle();

    boolean isPlaying();

    boolean isPowered();

    boolean isMuted();

    boolean showOptionsButton();

    boolean isSelected();

    AudioZoneItem getZone();

    AudioSourceItem getSource();
}
