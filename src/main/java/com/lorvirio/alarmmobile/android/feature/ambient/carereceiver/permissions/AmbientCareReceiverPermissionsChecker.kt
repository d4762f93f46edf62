/*
 * Grants the care receiver feature only when the general ambient permission check passes and the
 * permissions manager reports write access to AMBIENT_CARE_RECEIVING. The ambient check runs
 * first, and if it fails the write check is skipped.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.feature.ambient.core.pemissions.AmbientPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class AmbientCareReceiverPermissionsChecker(
        private val ambientPermissionsChecker: AmbientPermissionsChecker = AmbientPermissionsChecker()
) : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return ambientPermissionsChecker.hasSufficientPermissions(permissionsManager) &&
                permissionsManager.hasWritePermissions(PermissionEnum.AMBIENT_CARE_RECEIVING)
    }
}
