/*
 * Needs write permission on SD_CARD_RECORDING_BETA. The SD card recording devices checker asks
 * only for read permission on it.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetSDCardRecordingStreamPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.SD_CARD_RECORDING_BETA);
    }
}
