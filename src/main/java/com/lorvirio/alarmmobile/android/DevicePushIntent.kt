package com.lorvirio.alarmmobile.android

/**
 * Copies an existing PushIntent and recomputes hasActions based on the device type and customer
 * access.
 */
class DevicePushIntent(pi: PushIntent, deviceType: Int, activityWithAccess: Int) : PushIntent(pi.notificationIntent, pi.notificationContent, pi.hasOptions, pi.hasActions, pi.isBasicNotification) {
	init {
		// 1: activity launched when the customer is not accessible
		hasActions = setActivityAction(deviceType, activityWithAccess, 1)
	}
}
