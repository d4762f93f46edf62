/*
 * Returns true when the PermissionsManager reports read permission for
 * COMMERCIAL_ACTIVITY_REPORTS. Write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class CommercialActivityReportPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS);
    }
}
