/*
 * Gates water devices on read access to VIEW_CONTROL_WATER_DEVICES from the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class WaterPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Write access to the enum is not required.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CONTROL_WATER_DEVICES);
    }
}
