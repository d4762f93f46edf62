/*
 * Holds the menu items parsed from a system group menu reply. The list starts empty, so it is
 * non-null before parsing.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem

class GetSystemGroupMenuResponse : SystemGroupResponse() {

    var systemGroupMenuItems: List<SystemGroupMenuItem> = emptyList()

}
