package com.lorvirio.alarmmobile.android.feature.auth.permission

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.WritePermissionsChecker

/**
 * Write permission checker for the mobile web services: the app may change the customer's settings
 * (such as the home screen's cards).
 */
class MobileWebServicesWritePermissionChecker : WritePermissionsChecker(PermissionEnum.MOBILE_WEB_SERVICES)
