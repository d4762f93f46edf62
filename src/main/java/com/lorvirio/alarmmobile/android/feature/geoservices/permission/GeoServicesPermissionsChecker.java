/*
 * Grants geo services access only when the permissions manager reports write permission for
 * VIEW_CHANGE_GEO_FENCES; LocationPresenterImpl checks it once, when it is built.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class GeoServicesPermissionsChecker implements PermissionsChecker
{
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_GEO_FENCES);
	}
}
