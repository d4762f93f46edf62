package com.lorvirio.alarmmobile.android.feature.wellness.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Validates that we can read wellness data.
 */
public class WellnessPermissionsChecker implements PermissionsChecker {
    /**
     * Checks whether the given permissions allow reading wellness data.
     *
     * @param permissionsManager The permissions to check.
     * @return True if we can read wellness.
     */
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only read permission on the wellness permission is consulted; any other wellness
        // permissions have no effect on this check.
        return permissionsManager.hasReadPermissions(PermissionEnum.WELLNESS);
    }
}
