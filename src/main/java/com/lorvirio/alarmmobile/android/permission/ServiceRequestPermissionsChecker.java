/*
 * Gates service requests on read access to SERVICE_REQUESTS from the supplied PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ServiceRequestPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Write access to SERVICE_REQUESTS is not required to pass.
        return permissionsManager.hasReadPermissions(PermissionEnum.SERVICE_REQUESTS);
    }
}
