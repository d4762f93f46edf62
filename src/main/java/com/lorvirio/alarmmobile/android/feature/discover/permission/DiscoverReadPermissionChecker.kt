package com.lorvirio.alarmmobile.android.feature.discover.permission

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker

/**
 * Discover has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
class DiscoverReadPermissionChecker : UnimplementedFeaturePermissionsChecker()
