package com.lorvirio.alarmmobile.android.feature.security.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

/**
 * The bypass option is shown when the panel supports remote bypassing, also without arming (the
 * same check as the sensors footer of the security card).
 */
class PanelBypassReadPermissionChecker : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasReadPermissions(PermissionEnum.PANEL_SUPPORTS_REMOTE_BYPASSING) &&
                permissionsManager.hasReadPermissions(PermissionEnum.PANEL_SUPPORTS_REMOTE_BYPASSING_WITHOUT_ARMING)
    }
}
