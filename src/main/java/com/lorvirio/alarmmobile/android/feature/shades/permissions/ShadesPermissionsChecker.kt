/*
 * Grants the shades feature only when the permissions manager reports read permission for
 * VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP; no other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.shades.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class ShadesPermissionsChecker : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP)
    }
}
