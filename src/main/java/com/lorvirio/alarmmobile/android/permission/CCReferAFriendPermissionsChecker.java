/*
 * Returns true when the PermissionsManager reports read permission for CC_REFER_A_FRIEND. Write
 * permission is not checked.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class CCReferAFriendPermissionsChecker implements PermissionsChecker {
	
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		
		return permissionsManager.hasReadPermissions(PermissionEnum.CC_REFER_A_FRIEND);
	}

}
