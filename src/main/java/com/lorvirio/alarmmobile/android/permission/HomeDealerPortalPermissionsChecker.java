/*
 * Returns true only when the PermissionsManager reports write permission for HOME_DEALER_PORTAL.
 * Read permission on its own is not checked.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class HomeDealerPortalPermissionsChecker implements PermissionsChecker {
	
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return permissionsManager.hasWritePermissions(PermissionEnum.HOME_DEALER_PORTAL);
	}

}
