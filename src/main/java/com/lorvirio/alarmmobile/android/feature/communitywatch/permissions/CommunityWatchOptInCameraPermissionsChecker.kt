/*
 * Grants the camera opt-in feature only when the base community watch check passes and the user
 * also holds write permission for COMMUNITY_WATCH_OPT_IN_OUT_CAMERA.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class CommunityWatchOptInCameraPermissionsChecker(
    private val baseCommunityWatchPermissionsChecker: CommunityWatchPermissionsChecker = CommunityWatchPermissionsChecker()
) : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        // The && short-circuits, so without community watch read permission the camera write
        // permission is never queried.
        return baseCommunityWatchPermissionsChecker.hasSufficientPermissions(permissionsManager)
            && permissionsManager.hasWritePermissions(PermissionEnum.COMMUNITY_WATCH_OPT_IN_OUT_CAMERA)
    }
}
