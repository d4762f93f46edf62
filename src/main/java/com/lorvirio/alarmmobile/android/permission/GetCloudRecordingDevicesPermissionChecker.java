/*
 * Needs read permission on CONTINUOUS_CLOUD_BETA. The cloud recording stream checker needs write
 * permission on the same permission instead.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetCloudRecordingDevicesPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CONTINUOUS_CLOUD_BETA);
    }
}
