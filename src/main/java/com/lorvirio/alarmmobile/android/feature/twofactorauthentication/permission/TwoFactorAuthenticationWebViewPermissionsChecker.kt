/*
 * Lets the two-factor authentication web view open only when the manager reports write permission
 * for two-factor authentication; read access alone does not pass.
 */
package com.lorvirio.alarmmobile.android.feature.twofactorauthentication.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class TwoFactorAuthenticationWebViewPermissionsChecker : PermissionsChecker {

    override fun hasSufficientPermissions(manager: PermissionsManager): Boolean {
        return manager.hasWritePermissions(PermissionEnum.TWO_FACTOR_AUTHENTICATION)
    }
}
