/*
 * Gates live video on write access, not read access, to VIEW_LIVE_VIDEO from the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class LiveVideoPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only hasWritePermissions is called, so the result follows the write flag alone.
        return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_LIVE_VIDEO);
    }
}
