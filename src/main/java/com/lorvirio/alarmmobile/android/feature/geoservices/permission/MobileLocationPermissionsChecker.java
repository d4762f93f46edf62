/*
 * Decides mobile location access by handing the permissions manager to a new package-private
 * MobileLocationPermissionsCheckerInternal on each call and returning its answer unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class MobileLocationPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        MobileLocationPermissionsCheckerInternal channels = new MobileLocationPermissionsCheckerInternal();
        return channels.hasSufficientPermissions(permissionsManager);
    }
}
