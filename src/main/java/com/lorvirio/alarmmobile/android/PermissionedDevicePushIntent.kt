/*
 * Builds a PushIntent from an existing one's intent, content and flags, then recomputes hasActions
 * with the permission-aware setActivityAction, using 1 as the activity for customers without
 * access.
 */
package com.lorvirio.alarmmobile.android

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum

class PermissionedDevicePushIntent(
    pi: PushIntent,
    permissionEnum: PermissionEnum,
    deviceType: Int,
    activityWithAccess: Int
) : PushIntent(
    pi.notificationIntent,
    pi.notificationContent,
    pi.hasOptions,
    pi.hasActions,
    pi.isBasicNotification
) {
    init {
        // 1: activity launched when the customer is not accessible
        hasActions =
            setActivityAction(
                permissionEnum,
                deviceType,
                activityWithAccess,
                1
            )
    }
}
