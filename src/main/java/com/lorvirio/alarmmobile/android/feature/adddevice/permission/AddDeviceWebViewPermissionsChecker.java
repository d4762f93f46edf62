/*
 * Grants access to the in-app add-device web view only when the permissions manager reports read
 * permission for customer device installation in the app.
 */
package com.lorvirio.alarmmobile.android.feature.adddevice.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class AddDeviceWebViewPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.ALLOW_CUSTOMER_DEVICE_INSTALL_IN_APP);
    }
}
