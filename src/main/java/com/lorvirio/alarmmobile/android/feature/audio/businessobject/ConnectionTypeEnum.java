/*
 * Maps the integer codes of audio connection types to constants that carry display names. fromInt
 * scans every constant and returns UNKNOWN for any unmatched code, so fromInt(50) gives UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum ConnectionTypeEnum {
    UNKNOWN(-1, "Unknown"),
    LEGRAND(44, "Legrand"),
    SONOS(47, "Sonos"),
    /**
     * Shares its display name with SONOS, so toString cannot tell them apart. Compare the
     * constants or their toInt values instead.
     */
    SONOS_CLOUD(61, "Sonos");

    private int value;
    private String name;

    ConnectionTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int toInt() {
        return value;
    }

    public static ConnectionTypeEnum fromInt(int value)
    {
        ConnectionTypeEnum[] list = ConnectionTypeEnum.values();
        for (ConnectionTypeEnum currentItem : list)
        {
            if (currentItem.toInt() == value)
            {
                return currentItem;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return name;
    }
}
