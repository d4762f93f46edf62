/*
 * Gates mobile camera groups on read access to MOBILE_CAMERA_GROUPS, as reported by the
 * PermissionsManager passed in as accessControlManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class MobileCameraGroupsPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Write access to the enum is not required.
        return accessControlManager.hasReadPermissions(PermissionEnum.MOBILE_CAMERA_GROUPS);
    }
}
