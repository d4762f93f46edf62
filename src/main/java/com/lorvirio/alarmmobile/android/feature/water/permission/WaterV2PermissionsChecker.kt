/*
 * Lets the water feature open only when the permissions manager reports read permission for
 * WATER_V2_IN_APP; write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.feature.water.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class WaterV2PermissionsChecker : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.WATER_V2_IN_APP)
    }
}
