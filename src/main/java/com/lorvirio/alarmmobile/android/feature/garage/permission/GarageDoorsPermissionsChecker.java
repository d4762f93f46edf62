/*
 * Grants access to the garage door feature when the permissions manager reports read permission
 * for garage doors; write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.feature.garage.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class GarageDoorsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.GARAGE_DOORS);
    }
}
