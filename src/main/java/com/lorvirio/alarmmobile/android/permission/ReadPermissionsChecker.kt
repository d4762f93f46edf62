package com.lorvirio.alarmmobile.android.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager

/**
 * Checks whether a user has the appropriate read permissions.
 *
 * @property permission The permission to check the user for.
 */
open class ReadPermissionsChecker(private val permission: PermissionEnum) : PermissionsChecker {
    /**
     * Grants access on read permission alone for the given enum. Write-only checks live in
     * WritePermissionsChecker, which subclasses can swap in.
     */
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(permission)
    }
}
