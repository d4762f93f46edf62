package com.lorvirio.alarmmobile.android.feature.video.activitymodal.permission;

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker;

/**
 * Moving a camera's recordings from the SVR to its SD card has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
public class SvrToSdCardMigrationPermissionChecker extends UnimplementedFeaturePermissionsChecker {
}
