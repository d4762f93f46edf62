/*
 * Gates the new-user setup wizard on one permission: the check passes only when the permissions
 * manager reports write permission for the setup wizard entry, with no fallback to any other
 * permission.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class NewUserSetupPermissionChecker implements PermissionsChecker
{

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.SEE_NEW_USER_SETUP_WIZARD);
    }
}
