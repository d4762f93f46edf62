/*
 * Permits adding a car connector only when the permissions manager reports read permission for
 * connected cars; this check asks for no write permission.
 */
package com.lorvirio.alarmmobile.android.feature.cars.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class AddCarConnectorPermissionChecker : PermissionsChecker {

    override fun hasSufficientPermissions(manager: PermissionsManager): Boolean {
        return manager.hasReadPermissions(PermissionEnum.CONNECTED_CAR)
    }
}
