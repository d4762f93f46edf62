/*
 * Streaming protocols keyed by integer codes 0 to 2, with fromInt resolving a code to its
 * constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

public enum StreamProtocolEnum {
    RTSP(0),
    SRTP(1),
    SIP(2);

    private final int value;

    StreamProtocolEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StreamProtocolEnum fromInt(int value) {
        for (StreamProtocolEnum spe : StreamProtocolEnum.values()) {
            if (spe.getValue() == value) {
                return spe;
            }
        }
        // Any unmatched code, for example 7, defaults to RTSP.
        return RTSP;
    }
}
