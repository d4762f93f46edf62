/*
 * Implements PermissionsChecker with a single rule: access is sufficient only when the supplied
 * PermissionsManager grants read permission for the move-portal entry of PermissionEnum. No write
 * permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.movingportal.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class MovingPortalWebViewPermissionsChecker : PermissionsChecker {
    /**
     * The manager arrives on each call and is not stored, so the result follows whatever manager
     * the caller passes.
     */
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_ADT_MOVE_PORTAL)
    }
}
