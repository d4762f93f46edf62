/*
 * Returns true when the PermissionsManager reports read permission for DIGITAL_LOCKER. Write
 * permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class DigitalLockerPermissionsChecker implements PermissionsChecker {
	
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return permissionsManager.hasReadPermissions(PermissionEnum.DIGITAL_LOCKER);
	}
}
