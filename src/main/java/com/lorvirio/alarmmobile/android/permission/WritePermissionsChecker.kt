package com.lorvirio.alarmmobile.android.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager

/**
 * Checks whether a user has the appropriate write permissions.
 *
 * @property permission The permission to check the user for.
 */
open class WritePermissionsChecker(private val permission: PermissionEnum) : PermissionsChecker {
    /**
     * Requires write permission for the given enum. A read grant on the same enum does not satisfy
     * this checker.
     */
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasWritePermissions(permission)
    }
}
