/*
 * Reports sufficient permissions exactly when the given permissions manager grants read permission
 * for CAN_MODIFY_PANEL_SETTINGS_USING_APP, so a read grant on that entry is enough and no write
 * check is made.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class GetPanelDeviceSettingsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_MODIFY_PANEL_SETTINGS_USING_APP);
    }
}
