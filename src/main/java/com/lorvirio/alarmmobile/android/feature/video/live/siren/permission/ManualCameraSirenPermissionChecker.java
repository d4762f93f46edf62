package com.lorvirio.alarmmobile.android.feature.video.live.siren.permission;

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker;

/**
 * Sounding a camera's siren by hand has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
public class ManualCameraSirenPermissionChecker extends UnimplementedFeaturePermissionsChecker {
}
