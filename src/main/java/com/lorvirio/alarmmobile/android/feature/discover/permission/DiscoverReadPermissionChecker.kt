package com.lorvirio.alarmmobile.android.feature.discover.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.util.Utils

/**
 * Discover has no permission in PermissionEnum: it is shown when the app's Discover feature flag
 * (Utils.isDiscoverFeatureEnabled) is on.
 */
class DiscoverReadPermissionChecker : PermissionsChecker {
    override fun hasSufficientPermissions(permissionsManager: PermissionsManager?): Boolean = Utils.isDiscoverFeatureEnabled()
}
