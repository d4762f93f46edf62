package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Access levels ordered NONE < READ < READ_WRITE. Their codes 0–2 also match the ordinals.
 */
public enum PermissionValueEnum {
    /** user has no access */
    NONE(0),
    /** user has read access */
    READ(1),
    /** user has read/write access */
    READ_WRITE(2);

    private final int value;

    private PermissionValueEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code maps to NONE, so bad input grants no access.
     */
    public static PermissionValueEnum fromInt(int value) {
        for (PermissionValueEnum permissionValueEnum : values()) {
            if (permissionValueEnum.getValue() == value) return permissionValueEnum;
        }
        // Use a built-in default value.
        return NONE;
    }
}
