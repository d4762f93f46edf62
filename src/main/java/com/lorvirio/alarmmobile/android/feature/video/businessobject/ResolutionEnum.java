/*
 * Video resolution choices keyed by integer codes 0 to 8, with fromInt converting a code back to
 * its constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

public enum ResolutionEnum {
    HIGHEST(0),
    HIGH(1),
    MEDIUM(2),
    LOW(3),
    HD(4),
    VGA(5),
    QVGA(6),
    QQVGA(7),
    XGA(8);

    private final int value;

    ResolutionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResolutionEnum fromInt(int value) {
        for (ResolutionEnum re : ResolutionEnum.values()) {
            if (re.getValue() == value) {
                return re;
            }
        }
        // Codes outside 0 to 8, for example -1 or 9, map to LOW instead of null.
        return LOW;
    }
}
