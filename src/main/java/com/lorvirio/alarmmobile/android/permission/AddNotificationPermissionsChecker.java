/*
 * Needs write permission on both EVENT_NOTIFICATIONS_NOTIFICATIONS and VIEW_CHANGE_ADDRESS_BOOK.
 * Because && short-circuits, the address book check runs only when the notifications check passes.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class AddNotificationPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager
                .hasWritePermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS)
                && permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }
}
