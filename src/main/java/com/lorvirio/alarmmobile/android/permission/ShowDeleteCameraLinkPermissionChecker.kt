package com.lorvirio.alarmmobile.android.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager

/**
 * A permission checker for whether or not to show the camera link delete button.
 */
class ShowDeleteCameraLinkPermissionChecker : PermissionsChecker {
    /**
     * Only read permission is required to display the delete button. Actually deleting is gated
     * separately by the write check in DeleteCameraLinkPermissionChecker.
     */
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.SHOW_DELETE_CAMERA_LINK)
    }
}
