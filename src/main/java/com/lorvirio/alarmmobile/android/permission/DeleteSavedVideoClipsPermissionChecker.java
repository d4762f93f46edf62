/*
 * Gates deleting saved video clips on write access to DELETE_SAVED_VIDEO_CLIPS, as reported by the
 * permissions manager passed in.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Requires write access to delete saved clips.
 */
public class DeleteSavedVideoClipsPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Only the write check is made; read access is not consulted.
        return accessControlManager.hasWritePermissions(PermissionEnum.DELETE_SAVED_VIDEO_CLIPS);
    }
}
