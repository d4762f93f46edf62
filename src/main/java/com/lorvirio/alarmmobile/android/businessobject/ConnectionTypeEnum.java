/*
 * Lists the connection kinds, each with an int value and a display label that toString returns.
 */
package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Connection types
 */
public enum ConnectionTypeEnum {
    TYPE_NONE(-1, "None"),
    TYPE_VPN(0, "VPN"),
    TYPE_PUBLIC(1, "Public"),
    TYPE_LOCAL(2, "Local"),
    TYPE_FAILED(3, "Failed"),
    TYPE_DIRECT(4, "Direct");

    private final int value;
    private final String string;

    ConnectionTypeEnum(int value, String string) {
        this.value = value;
        this.string = string;
    }

    public int getValue() { return value; }
    public String getStr() { return string; }

    @Override
    public String toString() {
        return string;
    }

    /**
     * Priority is just the int value: DIRECT (4) outranks LOCAL (2), NONE (-1) ranks below all
     * others, and comparing a type with itself returns false.
     */
    public boolean isHigherPriorityThan(ConnectionTypeEnum other) {
        return value > other.getValue();
    }
}
