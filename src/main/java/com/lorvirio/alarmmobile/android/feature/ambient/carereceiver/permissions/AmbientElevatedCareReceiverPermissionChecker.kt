package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

/**
 * A care receiver with elevated access: besides receiving care, the login may manage care
 * receivers (write access to AMBIENT_MANAGE_CARE_RECEIVER).
 */
class AmbientElevatedCareReceiverPermissionChecker(
        private val careReceiverPermissionsChecker: AmbientCareReceiverPermissionsChecker = AmbientCareReceiverPermissionsChecker()
) : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return careReceiverPermissionsChecker.hasSufficientPermissions(permissionsManager) &&
                permissionsManager.hasWritePermissions(PermissionEnum.AMBIENT_MANAGE_CARE_RECEIVER)
    }
}
