package com.lorvirio.alarmmobile.android.feature.video.live.permission;

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker;

/**
 * Showing doorbell cameras in the video card has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
public class DoorbellsInVideoCardPermissionChecker extends UnimplementedFeaturePermissionsChecker {
}
