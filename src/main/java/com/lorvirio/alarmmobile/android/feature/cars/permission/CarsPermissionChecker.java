/*
 * Grants the cars feature only when the permissions manager reports read permission for basic car
 * features, asking the manager again on every call.
 */
package com.lorvirio.alarmmobile.android.feature.cars.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CarsPermissionChecker implements PermissionsChecker {
    public CarsPermissionChecker() {}

    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.BASIC_CAR_FEATURES);
    }
}
