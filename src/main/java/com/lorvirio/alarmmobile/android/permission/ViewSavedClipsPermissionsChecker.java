/*
 * Gates saved clips on write access to VIEW_SAVED_VIDEO_CLIPS. SavedClipsHistoryPermissionsChecker
 * instead queries read access to the same enum.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ViewSavedClipsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // hasReadPermissions is never called here.
        return accessControlManager.hasWritePermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS);
    }
}
