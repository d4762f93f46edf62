/*
 * Grants the solar feature only when the permissions manager reports read permission for
 * VIEW_SOLAR_USAGE; no other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.solar.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class SolarPermissionsChecker : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_SOLAR_USAGE)
    }
}
