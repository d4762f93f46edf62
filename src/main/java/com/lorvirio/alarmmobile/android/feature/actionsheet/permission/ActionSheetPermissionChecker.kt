/*
 * Permission check for action sheets that ignores the given permissions manager and always reports
 * the permissions as sufficient.
 */
package com.lorvirio.alarmmobile.android.feature.actionsheet.permission

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager

class ActionSheetPermissionChecker : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return true
    }

}
