/*
 * Maps the REST request kinds GET, POST and PUT to integer ids 0 to 2 and back.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Enumeration defining rest request types
 */
public enum RequestTypeEnum {
    GET(0),
    POST(1),
    PUT(2);

    private final int value;

    private RequestTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RequestTypeEnum fromTypeId(int value) {
        for (RequestTypeEnum requestTypeEnum : values()) {
            if (requestTypeEnum.getValue() == value) return requestTypeEnum;
        }
        // An unknown id, such as 7, is logged as an error and treated as GET instead of throwing,
        // so callers always get a request type back.
        BaseLogger.e("Unknown RequestTypeEnum: " + value);
        return GET;
    }
}
