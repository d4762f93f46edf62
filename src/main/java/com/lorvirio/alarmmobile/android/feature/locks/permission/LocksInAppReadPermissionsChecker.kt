/*
 * Supplies PermissionEnum.LOCKS_IN_APP to the ReadPermissionsChecker constructor, so callers build
 * this checker without naming the permission.
 */
package com.lorvirio.alarmmobile.android.feature.locks.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.ReadPermissionsChecker

class LocksInAppReadPermissionsChecker() : ReadPermissionsChecker(PermissionEnum.LOCKS_IN_APP)
