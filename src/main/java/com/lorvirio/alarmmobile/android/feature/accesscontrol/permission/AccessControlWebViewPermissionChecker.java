/*
 * Grants access only when read permission is held for both ACCESS_CONTROL and
 * ACCESS_CONTROL_USERS. The && short-circuits, so the second permission is not queried when the
 * first is missing.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class AccessControlWebViewPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_CONTROL) &&
                permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_CONTROL_USERS);
    }
}
