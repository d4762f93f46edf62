/*
 * Decides whether notification settings can be viewed or edited. Both decisions rest on
 * EVENT_NOTIFICATIONS_NOTIFICATIONS and VIEW_CHANGE_ADDRESS_BOOK, checked at read level for
 * viewing and at write level for editing.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ManageNotificationsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Both checks must pass. If the first fails, the second is not evaluated.
        return permissionsManager.hasReadPermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS)
                && permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }


    /**
     * Not declared by PermissionsChecker, so callers need this concrete type to reach the edit
     * check.
     */
    public boolean hasSufficientEditPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS)
                && permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }
}
