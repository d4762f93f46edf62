/*
 * Holds one access level per permission in an enum-keyed map and answers read and write checks
 * against it. addPermission fills the map and replaces any earlier level stored for the same
 * permission, while the two checks only read it. copy builds a separate manager with the same
 * entries, so later additions to either one do not show up in the other.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.EnumMap;
import java.util.Map;

public class PermissionsManager {
    private EnumMap<PermissionEnum, PermissionValueEnum> mPermissions;

    public PermissionsManager() {
        mPermissions = new EnumMap<>(PermissionEnum.class);

    }

    public void addPermission(PermissionEnum permissionEnum, PermissionValueEnum permissionValueEnum) {
        mPermissions.put(permissionEnum, permissionValueEnum);
    }

    public boolean hasReadPermissions(PermissionEnum permissionEnum) {
        // A permission that was never added counts as having no read access, so READ or READ_WRITE
        // give true while NONE or an absent entry give false.
        if (mPermissions.get(permissionEnum) == null) {
            return false;
        }
        return mPermissions.get(permissionEnum) != PermissionValueEnum.NONE;
    }

    public boolean hasWritePermissions(PermissionEnum permissionEnum) {
        // Only READ_WRITE passes; READ, NONE and a permission that was never added (a null lookup)
        // all give false.
        return mPermissions.get(permissionEnum) == PermissionValueEnum.READ_WRITE; // NOSONAR
    }

    public PermissionsManager copy() {
        PermissionsManager copy = new PermissionsManager();
        for (Map.Entry<PermissionEnum, PermissionValueEnum> userPermission : mPermissions.entrySet()) {
            copy.addPermission(userPermission.getKey(), userPermission.getValue());
        }
        return copy;
    }
}
