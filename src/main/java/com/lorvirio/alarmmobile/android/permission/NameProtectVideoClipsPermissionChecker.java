/*
 * Gates naming and protecting saved clips on write access to NAME_AND_PROTECT_VIDEO_CLIPS.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Requires write access to name and protect saved clips.
 */
public class NameProtectVideoClipsPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Only the write check is made; read access to the same permission is not consulted.
        return accessControlManager.hasWritePermissions(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS);
    }
}
