package com.lorvirio.alarmmobile.android.feature.managelogins.permission

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker

/**
 * Managing logins has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
class ManageLoginsReadPermissionChecker : UnimplementedFeaturePermissionsChecker()
