/*
 * Gates camera settings on read access to VIEW_CHANGE_CAMERA_SETTINGS from the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ViewChangeVideoSettingsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Write access to the enum is not required to pass.
        return accessControlManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
    }
}
