/*
 * Holds one permission paired with its value, set through setters and read back through getters;
 * nothing is computed, and toString prints the pair for logging.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;

/**
 * Item that holds the information about a permission item
 */
public class PermissionItem
{
    private PermissionEnum mPermissionEnum;
    private PermissionValueEnum mPermissionValueEnum;

    public PermissionEnum getPermission() { return mPermissionEnum; }
    public PermissionValueEnum getPermissionValue() { return mPermissionValueEnum; }

    public void setPermissionEnum(PermissionEnum permission) { mPermissionEnum = permission; }
    public void setPermissionValueEnum(PermissionValueEnum permissionValue) { mPermissionValueEnum = permissionValue; }

    /**
     * Builds text such as PermissionItem{Enum=A, Value=B}; an unset field prints as null through
     * string concatenation rather than throwing.
     */
    public String toString()
    {
        return "PermissionItem{" +
               "Enum=" + mPermissionEnum +
               ", Value=" + mPermissionValueEnum +
               '}';
    }
}
