/*
 * Grants access to the thermostat feature only when the permissions manager reports read
 * permission for Z-Wave thermostats; write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ThermostatsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.ZWAVE_THERMOSTATS);
    }
}
