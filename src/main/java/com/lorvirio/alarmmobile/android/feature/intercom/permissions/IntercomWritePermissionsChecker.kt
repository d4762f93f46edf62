/*
 * Requires both read and write rights on the intercom integration permission. Read is checked
 * first through an injectable checker, and the && skips the write query when read fails.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class IntercomWritePermissionsChecker(
    private val readPermissionsChecker: PermissionsChecker = IntercomReadPermissionsChecker()
) : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean =
        readPermissionsChecker.hasSufficientPermissions(permissionsManager) &&
                permissionsManager.hasWritePermissions(PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION)
}
