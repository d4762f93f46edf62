package com.lorvirio.alarmmobile.android.permission;

/**
 * The redesigned video settings screen has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
public class VideoSettingsRedesignPermissionChecker extends UnimplementedFeaturePermissionsChecker {
}
