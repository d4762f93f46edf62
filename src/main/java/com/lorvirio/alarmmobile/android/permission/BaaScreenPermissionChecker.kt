package com.lorvirio.alarmmobile.android.permission

/**
 * Business activity analytics has no permission in PermissionEnum, so the feature stays
 * unavailable for every permission set.
 */
class BaaScreenPermissionChecker : UnimplementedFeaturePermissionsChecker()
