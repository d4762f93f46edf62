/*
 * Gates the irrigation feature by asking the supplied PermissionsManager for read access to
 * VIEW_CONTROL_IRRIGATION.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class IrrigationPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read access alone decides the result, because the write flag on this enum is never
        // queried.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CONTROL_IRRIGATION);
    }
}
