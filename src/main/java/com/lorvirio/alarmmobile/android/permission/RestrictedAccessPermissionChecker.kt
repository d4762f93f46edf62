package com.lorvirio.alarmmobile.android.permission

/**
 * Restricted access has no permission in PermissionEnum, so the feature stays unavailable for
 * every permission set.
 */
class RestrictedAccessPermissionChecker : UnimplementedFeaturePermissionsChecker()
