/*
 * Grants access to the event message feature only when the permissions manager reports read
 * permission for viewing event messages; no other permission is checked.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class EventMessagePermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_EVENT_MESSAGE);
    }
}
