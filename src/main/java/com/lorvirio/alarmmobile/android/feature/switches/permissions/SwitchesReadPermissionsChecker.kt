package com.lorvirio.alarmmobile.android.feature.switches.permissions

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker

/**
 * Switches has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
class SwitchesReadPermissionsChecker : UnimplementedFeaturePermissionsChecker()
