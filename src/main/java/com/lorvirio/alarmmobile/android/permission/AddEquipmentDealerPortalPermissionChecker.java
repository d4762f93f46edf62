/*
 * Returns true only when the PermissionsManager reports write permission for
 * ADD_EQUIPMENT_DEALER_PORTAL. Read permission on its own is not checked.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class AddEquipmentDealerPortalPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.ADD_EQUIPMENT_DEALER_PORTAL);
    }
}
