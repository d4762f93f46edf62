/*
 * Stream connection types keyed by integer codes 0 to 2, with fromInt turning a code back into its
 * constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

public enum StreamConnectionType {
    NO_STREAM(0),
    DIRECT_ENDPOINT(1),
    ENDPOINT_FROM_WEBSERVICE(2);

    private final int value;

    StreamConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StreamConnectionType fromInt(int value) {
        for (StreamConnectionType se : StreamConnectionType.values()) {
            if (se.getValue() == value) {
                return se;
            }
        }
        // Unknown codes such as 3 yield NO_STREAM, so callers never receive null.
        return NO_STREAM;
    }
}
