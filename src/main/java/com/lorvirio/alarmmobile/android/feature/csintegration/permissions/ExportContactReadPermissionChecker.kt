package com.lorvirio.alarmmobile.android.feature.csintegration.permissions

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.permission.ReadPermissionsChecker

/**
 * Read permission on the central station contacts: they may be exported to the phone's contacts.
 */
class ExportContactReadPermissionChecker : ReadPermissionsChecker(PermissionEnum.VIEW_CHANGE_CS_CONTACTS)
