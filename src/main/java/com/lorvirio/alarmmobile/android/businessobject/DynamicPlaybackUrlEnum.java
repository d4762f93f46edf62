/*
 * Gives each dynamic playback URL field an integer code, with UNKNOWN at -1 for codes that have no
 * match.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum DynamicPlaybackUrlEnum {
    UNKNOWN(-1),
    SPEED(0),
    START_TIME(1),
    END_TIME(2);

    private final int value;

    private DynamicPlaybackUrlEnum(int rawValue) {
        this.value = rawValue;
    }

    public int getValue() {
      return value;
    }

    /**
     * Example: 1 gives START_TIME, while 7 gives UNKNOWN.
     */
    public static DynamicPlaybackUrlEnum fromValue(int rawValue) {

        for (DynamicPlaybackUrlEnum cpce : DynamicPlaybackUrlEnum.values()) {
            if (cpce.getValue() == rawValue) {
                return cpce;
            }
        }

        return DynamicPlaybackUrlEnum.UNKNOWN;
    }
}
