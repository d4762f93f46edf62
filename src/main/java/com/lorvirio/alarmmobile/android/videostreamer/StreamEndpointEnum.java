/*
 * Names the three endpoint kinds a stream can use, each holding a label returned by getStr.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public enum StreamEndpointEnum {
    NONE("None"),
    VPN("VPN"),
    DIRECT("Direct");

    private final String string;

    StreamEndpointEnum(String string) {
        this.string = string;
    }

    public String getStr() {
        return string;
    }
}
