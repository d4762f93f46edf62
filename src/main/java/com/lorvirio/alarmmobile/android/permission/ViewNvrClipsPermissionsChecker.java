/*
 * Gates NVR clips on read access to VIEW_CLIPS_FROM_NVR from the supplied PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ViewNvrClipsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only the read flag is queried.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR);
    }
}
