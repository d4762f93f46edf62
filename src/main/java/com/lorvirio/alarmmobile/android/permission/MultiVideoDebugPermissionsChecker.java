package com.lorvirio.alarmmobile.android.permission;

/**
 * Showing several live videos at once (multi video) has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
public class MultiVideoDebugPermissionsChecker extends UnimplementedFeaturePermissionsChecker {
}
