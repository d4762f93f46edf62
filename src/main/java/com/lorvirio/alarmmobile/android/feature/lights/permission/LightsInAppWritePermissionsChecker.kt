package com.lorvirio.alarmmobile.android.feature.lights.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.WritePermissionsChecker

/**
 * Write permission checker for the in-app lights permission.
 */
class LightsInAppWritePermissionsChecker : WritePermissionsChecker(PermissionEnum.LIGHTS_IN_APP)
