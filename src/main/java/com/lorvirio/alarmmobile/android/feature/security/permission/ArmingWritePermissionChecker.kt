package com.lorvirio.alarmmobile.android.feature.security.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.WritePermissionsChecker

/**
 * Write permission checker for remote arming: arming commands may be sent.
 */
class ArmingWritePermissionChecker : WritePermissionsChecker(PermissionEnum.REMOTE_ARMING)
