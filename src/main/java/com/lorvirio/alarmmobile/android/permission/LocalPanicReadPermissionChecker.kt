package com.lorvirio.alarmmobile.android.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum

/**
 * Read permission checker for the local panic button.
 */
class LocalPanicReadPermissionChecker : ReadPermissionsChecker(PermissionEnum.PANIC_BUTTON)
