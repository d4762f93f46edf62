/*
 * Returns true when the PermissionsManager reports read permission for HVAC_DASHBOARD. Write
 * permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class HvacDashboardPermissionsChecker implements PermissionsChecker {

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return permissionsManager.hasReadPermissions(PermissionEnum.HVAC_DASHBOARD);
	}

}
