package com.lorvirio.alarmmobile.android.feature.accountmanagement.permission

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker

/**
 * Account management has no permission in PermissionEnum, so the feature stays unavailable for
 * every permission set.
 */
class AccountManagementReadPermissionChecker : UnimplementedFeaturePermissionsChecker()
