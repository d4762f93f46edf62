/*
 * Grants in-app video camera registration only when the permissions manager reports read
 * permission for REGISTER_VIDEO_CAMERA_IN_APP; no other permission is checked.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class RegisterVideoCameraInAppPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.REGISTER_VIDEO_CAMERA_IN_APP);
    }
}
