/*
 * Grants community watch access when the permissions manager reports read permission for
 * COMMUNITY_WATCH; the class is open and serves as the default base check for the camera opt-in
 * checker.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

open class CommunityWatchPermissionsChecker : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.COMMUNITY_WATCH)
    }
}
