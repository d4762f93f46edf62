/*
 * Returns true when the PermissionsManager reports read permission for
 * SUPPORTS_DIRECT_VIDEO_STREAMING. Write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class DirectStreamingPermissionsChecker implements PermissionsChecker {

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		
		return permissionsManager.hasReadPermissions(PermissionEnum.SUPPORTS_DIRECT_VIDEO_STREAMING);
	}
	
}
