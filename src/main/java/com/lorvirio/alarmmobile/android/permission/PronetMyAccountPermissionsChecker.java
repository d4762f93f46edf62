/*
 * Gates the in-app account screen on write access to PRONET_MY_ACCOUNT_IN_APP from the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class PronetMyAccountPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only the write flag is queried, and hasReadPermissions is never called.
        return permissionsManager.hasWritePermissions(PermissionEnum.PRONET_MY_ACCOUNT_IN_APP);
    }
}
