/*
 * Supplies PermissionEnum.LOCKS_IN_APP to the WritePermissionsChecker constructor, so callers
 * build this checker without naming the permission.
 */
package com.lorvirio.alarmmobile.android.feature.locks.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.WritePermissionsChecker

class LocksInAppWritePermissionsChecker() : WritePermissionsChecker(PermissionEnum.LOCKS_IN_APP)
