/*
 * Gates saved clip history on read access to VIEW_SAVED_VIDEO_CLIPS.
 * ViewSavedClipsPermissionsChecker instead queries write access to the same enum.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class SavedClipsHistoryPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Write access is not queried here.
        return accessControlManager.hasReadPermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS);
    }
}
