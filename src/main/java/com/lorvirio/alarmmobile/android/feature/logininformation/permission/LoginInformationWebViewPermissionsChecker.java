/*
 * Grants access only when the permissions manager reports read permission for
 * LOGIN_INFORMATION_IN_APP. No other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.logininformation.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class LoginInformationWebViewPermissionsChecker implements PermissionsChecker{

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.LOGIN_INFORMATION_IN_APP);
    }
}
