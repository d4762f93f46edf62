/*
 * Grants access to arming whenever the permissions manager reports read permission for remote
 * arming. Write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.feature.security.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ArmingPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.REMOTE_ARMING);
    }
}
