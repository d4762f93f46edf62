package com.lorvirio.alarmmobile.android.feature.noisemonitor.permission

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker

/**
 * Noise monitoring has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
class NoiseSensorReadPermissionChecker : UnimplementedFeaturePermissionsChecker()
