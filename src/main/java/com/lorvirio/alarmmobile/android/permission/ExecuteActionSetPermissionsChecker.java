/*
 * Returns true only when the PermissionsManager reports write permission for EXECUTE_ACTIONS. Read
 * permission on its own is not checked.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ExecuteActionSetPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.EXECUTE_ACTIONS);
    }
}
