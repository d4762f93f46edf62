/*
 * Implements the PermissionsChecker test for the users management web view by asking the given
 * permissions manager for read permission on USERS_MANAGEMENT_IN_APP.
 */
package com.lorvirio.alarmmobile.android.feature.usersmanagement.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class UsersManagementWebViewPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read access alone is enough here; no write permission is checked.
        return permissionsManager.hasReadPermissions(PermissionEnum.USERS_MANAGEMENT_IN_APP);
    }
}
