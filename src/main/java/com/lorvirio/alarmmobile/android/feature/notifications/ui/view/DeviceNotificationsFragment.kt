package com.lorvirio.alarmmobile.android.feature.notifications.ui.view

import com.lorvirio.alarmmobile.android.fragment.PushSettingsFragment

/**
 * The push notifications the user subscribed to, per device and event: the push settings screen.
 */
class DeviceNotificationsFragment : PushSettingsFragment()
