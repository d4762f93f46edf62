/*
 * Decides whether the dealer portal may be used by asking the permissions manager for write
 * permission on MY_DEALER_PORTAL.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class MyDealerPortalPermissionsChecker implements PermissionsChecker {
	/**
	 * {@inheritDoc}
	 */
	public boolean hasSufficientPermissions(final PermissionsManager pPermissionsManager) {
		// Passing a null manager throws a NullPointerException here.
		return pPermissionsManager.hasWritePermissions(PermissionEnum.MY_DEALER_PORTAL);
	}

}
