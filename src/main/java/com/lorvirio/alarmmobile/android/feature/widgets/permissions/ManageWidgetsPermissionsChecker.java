/*
 * Grants access to widget management only when the permissions manager reports write permission
 * for MANAGE_WIDGETS.
 */
package com.lorvirio.alarmmobile.android.feature.widgets.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ManageWidgetsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read permission alone is not enough here.
        return permissionsManager.hasWritePermissions(PermissionEnum.MANAGE_WIDGETS);
    }
}
