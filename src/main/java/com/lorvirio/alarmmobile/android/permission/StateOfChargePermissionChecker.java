package com.lorvirio.alarmmobile.android.permission;

/**
 * The battery state of charge of a camera has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
public class StateOfChargePermissionChecker extends UnimplementedFeaturePermissionsChecker {
}
