/*
 * Grants the ambient care-giver feature only when the base ambient permission check passes and the
 * user also holds write permission for managing care receivers and for care monitoring.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.feature.ambient.core.pemissions.AmbientPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class AmbientCareGiverPermissionChecker(private val ambientPermissionsChecker: AmbientPermissionsChecker = AmbientPermissionsChecker()) : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        // Evaluates left to right and stops at the first false, so the two write checks run only
        // after the base ambient check has passed.
        return (ambientPermissionsChecker.hasSufficientPermissions(permissionsManager)
               && permissionsManager.hasWritePermissions(PermissionEnum.AMBIENT_MANAGE_CARE_RECEIVER)
               && permissionsManager.hasWritePermissions(PermissionEnum.AMBIENT_CARE_MONITORING))
    }
}
