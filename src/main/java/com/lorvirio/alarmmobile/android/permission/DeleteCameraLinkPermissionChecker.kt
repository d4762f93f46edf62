/*
 * Allows deleting camera links only when the user has write access on the same permission that
 * ShowDeleteCameraLinkPermissionChecker checks for read access.
 */
package com.lorvirio.alarmmobile.android.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager

/**
 * A permission checker for deleting camera links.
 */
class DeleteCameraLinkPermissionChecker : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasWritePermissions(PermissionEnum.SHOW_DELETE_CAMERA_LINK)
    }
}
