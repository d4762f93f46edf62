package com.lorvirio.alarmmobile.android.feature.security.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.ReadPermissionsChecker

/**
 * Read permission checker for remote arming: the security screen and card may be shown.
 */
class ArmingReadPermissionChecker : ReadPermissionsChecker(PermissionEnum.REMOTE_ARMING)
