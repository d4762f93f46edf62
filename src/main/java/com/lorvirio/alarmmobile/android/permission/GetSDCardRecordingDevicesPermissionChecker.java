/*
 * Needs read permission on SD_CARD_RECORDING_BETA. The SD card recording stream checker needs
 * write permission on the same permission instead.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetSDCardRecordingDevicesPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.SD_CARD_RECORDING_BETA);
    }
}
