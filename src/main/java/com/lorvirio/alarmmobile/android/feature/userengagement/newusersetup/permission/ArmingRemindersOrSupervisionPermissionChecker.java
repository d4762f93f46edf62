/*
 * Grants access when the permissions manager reports write permission for either arming
 * supervision or arming reminders, so holding one of the two is enough.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ArmingRemindersOrSupervisionPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Supervision is checked first, and the reminders check runs only if it fails.
        return permissionsManager.hasWritePermissions(PermissionEnum.ARMING_SUPERVISION) || permissionsManager.hasWritePermissions(PermissionEnum.ARMING_REMINDERS);
    }
}
