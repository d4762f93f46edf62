package com.lorvirio.alarmmobile.android.feature.wifi.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.ReadPermissionsChecker

/**
 * Read permission on the panel's Wi-Fi settings: the Wi-Fi web page may be shown.
 */
class WifiReadPermissionsChecker : ReadPermissionsChecker(PermissionEnum.VIEW_CHANGE_PANEL_WIFI_SETTINGS)
