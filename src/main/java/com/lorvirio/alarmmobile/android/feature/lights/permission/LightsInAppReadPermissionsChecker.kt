package com.lorvirio.alarmmobile.android.feature.lights.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.ReadPermissionsChecker

/**
 * Read permission checker for the in-app lights permission.
 */
class LightsInAppReadPermissionsChecker : ReadPermissionsChecker(PermissionEnum.LIGHTS_IN_APP)
