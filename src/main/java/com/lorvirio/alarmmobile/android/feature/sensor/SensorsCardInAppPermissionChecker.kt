/*
 * Grants the in-app sensors card only when the permissions manager reports read permission for
 * SENSORS_CARD_IN_APP; no other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.sensor

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class SensorsCardInAppPermissionChecker : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.SENSORS_CARD_IN_APP)
    }
}
