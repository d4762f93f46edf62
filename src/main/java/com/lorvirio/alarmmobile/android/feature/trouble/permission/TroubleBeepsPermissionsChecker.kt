/*
 * Allows the trouble-beeps feature only when exactly this permission mix is present.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class TroubleBeepsPermissionsChecker : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        // The acknowledge permission is negated, so a user who can read it fails the check even
        // when the other two permissions are present.
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW) &&
                !permissionsManager.hasReadPermissions(PermissionEnum.CAN_ACK_TROUBLE_BEEPS) &&
                permissionsManager.hasReadPermissions(PermissionEnum.CAN_MODIFY_PANEL_SETTINGS_USING_APP)
    }

}
