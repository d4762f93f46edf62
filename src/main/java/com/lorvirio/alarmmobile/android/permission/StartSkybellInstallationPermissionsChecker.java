/*
 * Gates starting a doorbell camera installation on read access to REGISTER_DOORBELL_CAMERA from
 * the supplied PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class StartSkybellInstallationPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read level is the only requirement, so write access is never queried.
        return permissionsManager.hasReadPermissions(PermissionEnum.REGISTER_DOORBELL_CAMERA);
    }
}
