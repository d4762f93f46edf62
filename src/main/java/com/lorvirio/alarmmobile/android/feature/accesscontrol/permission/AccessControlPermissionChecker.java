/*
 * Grants access when the permissions manager reports read permission for ACCESS_CONTROL. Write
 * permissions are not consulted, and no other permission is needed.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class AccessControlPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_CONTROL);
    }
}
